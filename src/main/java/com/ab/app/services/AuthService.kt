/*
 * Authenticates a seller against the API, builds an AuthenticatedSeller from the response and
 * stores it as JSON in private shared preferences, together with an optional remembered username.
 * Two StateFlows expose the login state and the current seller, and login, logout,
 * initializeSession and updateAuthenticatedSeller are the methods that write them. A session
 * counts as live only when SessionManager reports it valid and a stored seller exists.
 * initializeSession should therefore run at startup, before observers read isLoggedIn, which
 * otherwise starts false even when a session was saved.
 */
package com.ab.app.services

import android.content.Context
import android.content.SharedPreferences
import com.ab.app.dataClass.ABApi.LoginRequest
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.services.ABApi.ABApiService
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.HttpException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * AuthService - Autenticação do vendedor e persistência da sessão
 */
class AuthService(private val context: Context) {

    private val apiService = ABApiService(context)
    private val sessionManager = SessionManager.getInstance(context)
    /**
     * One private prefs file holds both the seller JSON and the remember-me keys, so each clearing
     * method removes only the keys it names.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()
    
    /**
     * Stays false after construction until login or initializeSession sets it, whatever is already
     * in prefs.
     */
    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()
    
    private val _authenticatedSeller = MutableStateFlow<AuthenticatedSeller?>(null)
    val authenticatedSeller: StateFlow<AuthenticatedSeller?> = _authenticatedSeller.asStateFlow()

    companion object {
        private const val KEY_AUTHENTICATED_SELLER = "authenticated_seller"
        private const val KEY_SAVED_USERNAME = "saved_username"
        private const val KEY_REMEMBER_USER = "remember_user"
    }

    /**
     * Login do usuário - método principal
     */
    suspend fun login(username: String, password: String, rememberMe: Boolean = false): Result<AuthenticatedSeller> {
        return try {
            val loginRequest = LoginRequest(username, password)
            val response = apiService.login(loginRequest)
            
            // A response without a printer type falls back to "Chinesa", so every seller built
            // here has a non-null printer type.
            val sellerPrinterType = response.printerType ?: "Chinesa"
            val authenticatedSeller = AuthenticatedSeller(
                id = response.id,
                name = response.name,
                isActive = response.isActive,
                regionId = response.regionId,
                phone = response.phone,
                point = response.point,
                comission = response.comission,
                login = response.login,
                regionModalityParameterId = response.regionModalityParameterId,
                image = response.image,
                printerType = sellerPrinterType,
                prizeExpirationDays = response.prizeExpirationDays
            )
            
            // The seller is stored before the flows change, and SharedPreferences apply updates
            // memory at once, so the prefs half of isAuthenticated already holds when isLoggedIn
            // turns true.
            saveAuthenticatedSeller(authenticatedSeller)
            saveRememberUser(username, rememberMe)
            
            _authenticatedSeller.value = authenticatedSeller
            _isLoggedIn.value = true
            
            Result.success(authenticatedSeller)
            
        } catch (e: HttpException) {
            // Both 400 and 401 map to the same invalid-credentials message, and unmapped codes
            // such as 403 carry e.message in the text.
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
            // This catch must stay after the timeout and unknown-host catches, or it would swallow
            // them with the generic message.
            Result.failure(Exception("Erro inesperado: ${e.message}"))
        }
    }

    /**
     * Salva dados do vendedor autenticado
     */
    private fun saveAuthenticatedSeller(seller: AuthenticatedSeller) {
        val sellerJson = gson.toJson(seller)
        prefs.edit()
            .putString(KEY_AUTHENTICATED_SELLER, sellerJson)
            .apply()
    }

    /**
     * Carrega dados do vendedor autenticado
     */
    private fun loadAuthenticatedSeller(): AuthenticatedSeller? {
        val sellerJson = prefs.getString(KEY_AUTHENTICATED_SELLER, null)
        return if (sellerJson != null) {
            gson.fromJson(sellerJson, AuthenticatedSeller::class.java)
        } else null
    }

    /**
     * Salva dados do usuário para "lembrar usuário"
     */
    private fun saveRememberUser(username: String, remember: Boolean) {
        val editor = prefs.edit()
        // The flag is written in both branches, and a false value also removes any earlier
        // username in the same apply.
        editor.putBoolean(KEY_REMEMBER_USER, remember)
        
        if (remember) {
            editor.putString(KEY_SAVED_USERNAME, username)
        } else {
            editor.remove(KEY_SAVED_USERNAME)
        }
        
        editor.apply()
    }

    /**
     * Carrega username salvo
     */
    fun getSavedUsername(): String? {
        // A leftover username is hidden while the flag is false, and null is returned in that
        // case.
        return if (shouldRememberUser()) {
            prefs.getString(KEY_SAVED_USERNAME, null)
        } else null
    }

    /**
     * Verifica se deve lembrar do usuário
     */
    fun shouldRememberUser(): Boolean {
        return prefs.getBoolean(KEY_REMEMBER_USER, false)
    }

    /**
     * Logout do vendedor
     */
    fun logout() {
        clearAuthData()
        _authenticatedSeller.value = null
        _isLoggedIn.value = false
    }

    /**
     * Limpa dados de autenticação
     */
    private fun clearAuthData() {
        // Only the seller key is removed, so the username and the remember-me flag survive logout.
        prefs.edit()
            .remove(KEY_AUTHENTICATED_SELLER)
            .apply()
        // Mantém credenciais salvas se "lembrar usuário" estiver ativo
    }

    /**
     * Verifica se usuário está autenticado e sessão válida
     */
    fun isAuthenticated(): Boolean {
        // Reads prefs rather than the flows, so it can disagree with isLoggedIn until
        // initializeSession or login has run.
        return sessionManager.isSessionValid() && loadAuthenticatedSeller() != null
    }

    /**
     * Inicializa o estado de login a partir da sessão e do vendedor salvo
     */
    fun initializeSession() {
        val loadedSeller = loadAuthenticatedSeller()
        val sessionValid = sessionManager.isSessionValid()
        
        // Both checks are needed, and the else branch clears only the flows. For example, a stored
        // seller with an expired session leaves the user logged out, but the seller JSON stays in
        // prefs.
        if (sessionValid && loadedSeller != null) {
            _isLoggedIn.value = true
            _authenticatedSeller.value = loadedSeller
        } else {
            _isLoggedIn.value = false
            _authenticatedSeller.value = null
        }
    }

    /**
     * Atualiza dados do vendedor
     */
    fun updateAuthenticatedSeller(updatedSeller: AuthenticatedSeller) {
        // isLoggedIn is left untouched, so calling this while logged out stores a seller without
        // changing the login state.
        saveAuthenticatedSeller(updatedSeller)
        _authenticatedSeller.value = updatedSeller
    }

    /**
     * Remove credenciais salvas (reset completo)
     */
    fun clearSavedCredentials() {
        // The flag is set to false rather than removed, which reads the same as absent because the
        // default is false.
        prefs.edit()
            .remove(KEY_SAVED_USERNAME)
            .putBoolean(KEY_REMEMBER_USER, false)
            .apply()
    }
}
