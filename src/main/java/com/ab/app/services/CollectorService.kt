/*
 * Authenticates collectors through the API service and keeps the accepted user in two places: as
 * JSON plus a login timestamp in private shared preferences, and in a state flow for observers.
 * Login writes both stores. getAuthenticatedCollector restores the flow from preferences while the
 * timestamp is within the 30-minute window and wipes an expired session. clearCollectorSession
 * empties both stores.
 */
package com.ab.app.services

import android.content.Context
import android.content.SharedPreferences
import com.ab.app.dataClass.ABApi.UserLoginRequest
import com.ab.app.dataClass.CollectorUser
import com.ab.app.services.ABApi.ABApiService
import com.google.gson.Gson
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.HttpException

/**
 * Serviço para gerenciamento de autenticação de cobradores
 */
class CollectorService(private val context: Context) {
    
    private val apiService = ABApiService(context)
    private val prefs: SharedPreferences = context.getSharedPreferences("collector_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()
    
    companion object {
        private const val KEY_AUTHENTICATED_COLLECTOR = "authenticated_collector"
        private const val KEY_COLLECTOR_SESSION_TIME = "collector_session_time"
        // Measured in milliseconds: 30 × 60 × 1000 = 1,800,000.
        private const val COLLECTOR_SESSION_TIMEOUT = 1800000L // 30 minutos
    }
    
    // Estado dos dados do cobrador autenticado
    private val _authenticatedCollector = MutableStateFlow<CollectorUser?>(null)
    /**
     * Read-only view for observers; only this class writes the backing flow, which login or a
     * restored session sets and clearing nulls.
     */
    val authenticatedCollector: StateFlow<CollectorUser?> = _authenticatedCollector.asStateFlow()
    
    /**
     * Realiza o login do cobrador
     */
    suspend fun login(username: String, password: String): Result<CollectorUser> {
        return try {
            val loginRequest = UserLoginRequest(username, password)
            val response = apiService.userLogin(loginRequest)
            
            // Verificar se o usuário é um cobrador
            if (response.role != "COBRADOR") {
                // Returning here skips saving and the state update, so a non-collector login
                // leaves any earlier session untouched.
                return Result.failure(Exception("Usuário não possui permissão de cobrador"))
            }
            
            // The role kept for display comes from roleText, not from the raw role code checked
            // above.
            val collector = CollectorUser(
                id = response.id,
                name = response.name,
                username = response.username,
                role = response.roleText,
                regionId = response.regionId,
                regionName = response.regionName,
                isActive = response.isActive
            )
            
            // Salvar dados do cobrador
            saveCollectorSession(collector)
            
            // Atualizar estado
            _authenticatedCollector.value = collector
            
            Result.success(collector)
        } catch (e: HttpException) {
            // 400 and 401 map to the same message; codes not listed fall through to a generic
            // message carrying the exception text.
            when (e.code()) {
                400 -> Result.failure(Exception("Usuário ou senha inválida"))
                401 -> Result.failure(Exception("Usuário ou senha inválida"))
                404 -> Result.failure(Exception("Usuário não encontrado"))
                500 -> Result.failure(Exception("Erro interno do servidor"))
                else -> Result.failure(Exception("Erro no servidor: ${e.message}"))
            }
        } catch (e: SocketTimeoutException) {
            Result.failure(Exception("Timeout na conexão. Verifique sua internet"))
        } catch (e: UnknownHostException) {
            Result.failure(Exception("Erro de conexão. Verifique sua internet"))
        } catch (e: Exception) {
            // This catch-all must stay last so that the timeout and unknown-host cases above keep
            // their own messages.
            Result.failure(Exception("Erro inesperado: ${e.message}"))
        }
    }
    
    /**
     * Salva a sessão do cobrador
     */
    private fun saveCollectorSession(collector: CollectorUser) {
        // The timestamp is taken at save time, so each successful login restarts the 30-minute
        // window.
        val currentTime = System.currentTimeMillis()
        
        // Both keys go through one editor so they are written together; apply() updates the
        // in-memory preferences at once and persists to disk in the background.
        prefs.edit()
            .putString(KEY_AUTHENTICATED_COLLECTOR, gson.toJson(collector))
            .putLong(KEY_COLLECTOR_SESSION_TIME, currentTime)
            .apply()
    }
    
    /**
     * Carrega a sessão do cobrador
     */
    fun getAuthenticatedCollector(): CollectorUser? {
        val collectorJson = prefs.getString(KEY_AUTHENTICATED_COLLECTOR, null)
        val sessionTime = prefs.getLong(KEY_COLLECTOR_SESSION_TIME, 0L)
        val currentTime = System.currentTimeMillis()
        
        // A missing JSON or a zero timestamp (the default when the key is absent) counts as no
        // session and returns null without clearing anything.
        if (collectorJson != null && sessionTime > 0) {
            // The boundary is inclusive: for a session saved at T, a call at T + 1,800,000 ms
            // still restores it, while a call at T + 1,800,001 ms clears it.
            if ((currentTime - sessionTime) <= COLLECTOR_SESSION_TIMEOUT) {
                val collector = gson.fromJson(collectorJson, CollectorUser::class.java)
                // Reading a valid session also republishes it to the flow, which is how state
                // comes back after this service is recreated.
                _authenticatedCollector.value = collector
                return collector
            }
            clearCollectorSession()
        }
        return null
    }
    
    /**
     * Limpa a sessão do cobrador
     */
    fun clearCollectorSession() {
        prefs.edit()
            .remove(KEY_AUTHENTICATED_COLLECTOR)
            .remove(KEY_COLLECTOR_SESSION_TIME)
            .apply()
        
        // Nulling the flow after removing the keys keeps observers and storage in step.
        _authenticatedCollector.value = null
    }
    
    /**
     * Verifica se a sessão do cobrador ainda é válida
     */
    fun isCollectorSessionValid(): Boolean {
        val sessionTime = prefs.getLong(KEY_COLLECTOR_SESSION_TIME, 0L)
        // Only the timestamp is checked, not whether collector JSON exists, and the flow is never
        // read or changed here.
        if (sessionTime == 0L) return false
        
        val currentTime = System.currentTimeMillis()
        return (currentTime - sessionTime) <= COLLECTOR_SESSION_TIMEOUT
    }
    
    /**
     * Faz logout do cobrador
     */
    fun logout() {
        clearCollectorSession()
    }
    
    /**
     * Limpa o estado do cobrador autenticado
     */
    fun clearAuthenticatedCollectorState() {
        // Resets only the in-memory flow; the stored session remains, so a later
        // getAuthenticatedCollector call can bring it back while it is unexpired.
        _authenticatedCollector.value = null
    }
}
