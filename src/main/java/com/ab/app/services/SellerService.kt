package com.ab.app.services

import android.content.Context
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.services.ABApi.SellerPrinterTypeUpdateRequest
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SellerService(private val context: Context) {
    
    private val apiService = ABApiService(context)
    private val authService = AuthService(context)
    
    /**
     * Atualiza o tipo de impressora do vendedor
     * @param sellerId ID do vendedor
     * @param printerType Tipo de impressora
     * @return Result contendo o tipo de impressora atualizado ou erro
     */
    suspend fun updatePrinterType(sellerId: String, printerType: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            // Converter string para UUID
            val sellerUUID = UUID.fromString(sellerId)
            
            val request = SellerPrinterTypeUpdateRequest(
                id = sellerUUID,
                printerType = printerType
            )
            
            val response = apiService.updateSellerPrinterType(request)
            
            if (response.isSuccess) {
                // Atualizar o seller autenticado localmente
                val currentSeller: AuthenticatedSeller? = authService.authenticatedSeller.value
                if (currentSeller != null) {
                    val updatedSeller = currentSeller.copy(printerType = printerType)
                    authService.updateAuthenticatedSeller(updatedSeller)
                }
                
                Result.success(printerType)
            } else {
                val errorMessage = response.message ?: "Erro ao atualizar tipo de impressora"
                Result.failure(Exception(errorMessage))
            }
        } catch (e: Exception) {
            Result.failure(Exception("Erro ao atualizar impressora: ${e.message}"))
        }
    }
}
