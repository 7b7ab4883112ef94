package com.ab.app.services.ABApi

import com.ab.app.BuildConfig
import com.ab.app.dataClass.ABApi.BetCancelRequest
import com.ab.app.dataClass.ABApi.BetCancelResponse
import com.ab.app.dataClass.ABApi.BetRequest
import com.ab.app.dataClass.ABApi.BetResponse
import com.ab.app.dataClass.ABApi.BetSearchResponse
import com.ab.app.dataClass.ABApi.BetValidationResponse
import com.ab.app.dataClass.ABApi.LoginRequest
import com.ab.app.dataClass.ABApi.LoginResponse
import com.ab.app.dataClass.ABApi.LotteryResponse
import com.ab.app.dataClass.ABApi.LotteryResultsListResponse
import com.ab.app.dataClass.ABApi.LotteryResultsResponse
import com.ab.app.dataClass.ABApi.LotteryResultsSearchRequest
import com.ab.app.dataClass.ABApi.LotterySearchRequest
import com.ab.app.dataClass.ABApi.SearchBetByIdResponse
import com.ab.app.dataClass.ABApi.SearchBetsResponse
import com.ab.app.dataClass.ABApi.SellerBalanceResponse
import com.ab.app.dataClass.ABApi.SellerResponse
import com.ab.app.dataClass.ABApi.UserLoginRequest
import com.ab.app.dataClass.ABApi.UserLoginResponse
import com.ab.app.dataClass.ABApi.WinningTicketResponse
import com.ab.app.dataClass.ClaimPrizeRequest
import com.ab.app.dataClass.FinancialTransactionsInsertRequest
import com.ab.app.dataClass.FinancialTransactionsResponse
import com.ab.app.dataClass.FinancialTransactionsSearchRequest
import com.ab.app.dataClass.FinancialTransactionsSearchResponse
import com.ab.app.dataClass.RegionModalityParameter
import com.ab.app.dataClass.RegionParameterResponse
import com.ab.app.dataClass.RegionParameterSearchRequest
import com.ab.app.utils.SSLHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.time.LocalDateTime
import java.util.Date
import java.util.Locale
import java.util.UUID

class ABApiService(private val context: android.content.Context? = null) {

    /**
     * In debug builds, full request and response bodies are written to the log.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level =
            if (BuildConfig.DEBUG) {
                HttpLoggingInterceptor.Level.BODY // Logs de debug completos
            } else {
                HttpLoggingInterceptor.Level.NONE // Sem logs em produção
            }
    }

    // Configuração do Cache HTTP
    private val cache: Cache? = context?.let { ctx ->
        val cacheSize = 10 * 1024 * 1024L // 10 MB de cache
        Cache(
            directory = File(ctx.cacheDir, "http_cache"),
            maxSize = cacheSize
        )
    }

    private val client: OkHttpClient = SSLHelper.createSecureOkHttpClient()
        .apply {
            // The cache is attached only when it exists, and this must happen before build(),
            // because the resulting client cannot be changed afterwards.
            cache?.let { cache(it) }
        }
        .addInterceptor(loggingInterceptor)
        .build()

    /**
     * The date pattern applies to java.util.Date fields. LocalDateTime fields are parsed
     * separately with its ISO parser, so they must arrive as ISO-8601 text without a zone.
     */
    val gson: Gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss") // Formato específico se necessário
        .setLenient() // Modo tolerante para melhor compatibilidade
        .registerTypeAdapter(LocalDateTime::class.java, JsonDeserializer { json, _, _ -> LocalDateTime.parse(json.asString) })
        .create()

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("ab.api.url") ?: "https://api.service.example/api/v1/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    internal val apiService: IApiService = retrofit.create(IApiService::class.java)

    suspend fun sendBetRequest(betRequest: List<BetRequest>): List<BetResponse> {
        return apiService.postBet(betRequest)
    }

    suspend fun login(loginRequest: LoginRequest): LoginResponse {
        return apiService.login(loginRequest)
    }

    suspend fun userLogin(loginRequest: UserLoginRequest): UserLoginResponse {
        return apiService.userLogin(loginRequest)
    }

    suspend fun validateCollectorForSeller(collectorId: String, sellerId: String): Boolean {
        return apiService.validateCollectorForSeller(collectorId, sellerId)
    }

    suspend fun getSellersByCollector(collectorId: String): List<SellerResponse> {
        return apiService.getSellersByCollector(collectorId)
    }

    suspend fun getSellerById(sellerId: UUID): SellerResponse {
        return apiService.getSellerById(sellerId)
    }

    suspend fun getSellerTodayBalance(sellerId: UUID, regionId: UUID): SellerBalanceResponse {
        return apiService.getSellerTodayBalance(sellerId, regionId)
    }

    suspend fun getSellerBalanceByPeriod(
        sellerId: UUID,
        regionId: UUID,
        startDate: String,
        endDate: String
    ): SellerBalanceResponse {
        return apiService.getSellerBalanceByPeriod(sellerId, regionId, startDate, endDate)
    }

    suspend fun searchFinancialTransactions(
        sellerId: UUID,
        regionId: UUID,
        startDate: String,
        endDate: String
    ): List<FinancialTransactionsResponse> {
        // This overload always asks for page 0 with 100 rows, so only the first 100 transactions
        // in the period are returned. Bet searches, by contrast, start counting pages at 1.
        val request = FinancialTransactionsSearchRequest(
            sellerId = sellerId,
            regionId = regionId,
            financialTransactionsDateBegin = startDate,
            financialTransactionsDateEnd = endDate,
            pageIndex = 0,
            pageSize = 100
        )
        return apiService.searchFinancialTransactions(request)
    }

    /**
     * Busca transações financeiras usando o endpoint que retorna também o saldo
     */
    suspend fun searchFinancialTransactions(
        request: FinancialTransactionsSearchRequest
    ): FinancialTransactionsSearchResponse {
        return apiService.searchFinancialTransactionsWithBalance(request)
    }

    /**
     * Busca resultados de loterias usando o endpoint de resultados
     */
    suspend fun searchLotteryResults(
        request: LotteryResultsSearchRequest
    ): LotteryResultsListResponse {
        return apiService.searchLotteryResults(request)
    }

    /**
     * Busca bilhetes feitos hoje pelo vendedor
     */
    suspend fun searchTodayBets(sellerId: UUID, regionId: UUID): List<BetSearchResponse> {
        // "Today" comes from the device clock and default time zone. The same date string is sent
        // as both start and end of the range.
        val today = Date()
        val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val todayString = dateFormat.format(today)

        return apiService.searchBets(
            regionId = regionId,
            sellerId = sellerId,
            collectorBetDateStart = todayString,
            collectorBetDateEnd = todayString
        )
    }

    /**
     * Busca os bilhetes do vendedor feitos hoje
     */
    suspend fun searchBetsBySeller(sellerId: UUID, regionId: UUID): List<SearchBetsResponse> {
        val today = Date()
        val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val todayString = dateFormat.format(today)

        // The status filter is fixed at 1 for every seller search in this class, so other statuses
        // never appear in these results.
        return apiService.searchBetsBySeller(
            regionId = regionId,
            sellerId = sellerId,
            collectorBetDateStart = todayString,
            collectorBetDateEnd = todayString,
            betStatusId = 1
        )
    }

    /**
     * Busca bilhetes do vendedor para um período específico
     */
    suspend fun searchBetsSellerByPeriod(sellerId: UUID, regionId: UUID, startDate: String, endDate: String): List<SearchBetsResponse> {
        return apiService.searchBetsBySeller(
            regionId = regionId,
            sellerId = sellerId,
            collectorBetDateStart = startDate,
            collectorBetDateEnd = endDate,
            betStatusId = 1
        )
    }

    /**
     * Busca bilhetes do vendedor para um período específico com suporte à paginação
     * @param sellerId ID do vendedor
     * @param regionId ID da região
     * @param startDate Data de início no formato yyyy-MM-dd
     * @param endDate Data de fim no formato yyyy-MM-dd
     * @param pageIndex Índice da página (padrão 1)
     * @return Lista de bilhetes da página solicitada
     */
    suspend fun searchBetsSellerByPeriodWithPagination(sellerId: UUID, regionId: UUID, startDate: String, endDate: String, pageIndex: Int = 1): List<SearchBetsResponse> {
        return apiService.searchBetsBySeller(
            regionId = regionId,
            sellerId = sellerId,
            collectorBetDateStart = startDate,
            collectorBetDateEnd = endDate,
            betStatusId = 1,
            pageIndex = pageIndex
        )
    }

    /**
     * Busca TODOS os bilhetes do vendedor para um período específico, navegando pelas páginas
     * até encontrar uma página vazia ou incompleta (limite de 50 páginas)
     */
    suspend fun searchAllBetsSellerByPeriod(sellerId: UUID, regionId: UUID, startDate: String, endDate: String): List<SearchBetsResponse> {
        val allBets = mutableListOf<SearchBetsResponse>()
        var currentPage = 1
        // The server's page size is not sent or read back, so a full page is taken to be 20 rows.
        // If this differs from the server's real size, the loop may stop early or make one extra
        // request.
        val pageSize = 20 // Assumindo tamanho padrão de página
        var hasMorePages = true

        while (hasMorePages) {
            // Arguments are passed by position here, so they must follow the interface's parameter
            // order, with regionId before sellerId (the reverse of this method's own signature).
            // The fifth argument is the status id 1 used by the other seller searches, and the
            // sixth is the page.
            val pageBets = apiService.searchBetsBySeller(regionId, sellerId, startDate, endDate, 1, currentPage)

            if (pageBets.isNotEmpty()) {
                allBets.addAll(pageBets)

                // Continua para a próxima página
                currentPage++

                // Se a página retornou menos que o tamanho padrão, provavelmente é a última
                if (pageBets.size < pageSize) {
                    hasMorePages = false
                }
            } else {
                // Página vazia indica fim dos dados
                hasMorePages = false
            }

            // Limite de segurança para evitar loops infinitos
            if (currentPage > 50) {
                hasMorePages = false
            }
        }

        return allBets
    }

    /**
     * Busca bilhetes do vendedor para um período específico com paginação customizada
     * @param sellerId ID do vendedor
     * @param regionId ID da região
     * @param startDate Data de início no formato yyyy-MM-dd
     * @param endDate Data de fim no formato yyyy-MM-dd
     * @param pageIndex Índice da página (padrão 1)
     * @param pageSize Tamanho da página (opcional, não enviado à API)
     * @return Lista de bilhetes da página solicitada
     */
    suspend fun searchBetsSellerByPeriodPaginated(
        sellerId: UUID,
        regionId: UUID,
        startDate: String,
        endDate: String,
        pageIndex: Int = 1,
        pageSize: Int = 20
    ): List<SearchBetsResponse> {
        return apiService.searchBetsBySeller(
            regionId = regionId,
            sellerId = sellerId,
            collectorBetDateStart = startDate,
            collectorBetDateEnd = endDate,
            betStatusId = 1,
            pageIndex = pageIndex
        )
    }

    /**
     * Atualiza o perfil do vendedor (nome e telefone)
     */
    suspend fun updateSellerProfile(sellerId: UUID, name: String, phone: String): SellerProfileUpdateResponse {
        val request = SellerProfileUpdateRequest(
            id = sellerId,
            name = name,
            phone = phone
        )
        return apiService.updateSellerProfile(request)
    }

    /**
     * Altera a senha do vendedor
     */
    suspend fun changeSellerPassword(
        sellerId: UUID,
        currentPassword: String,
        newPassword: String
    ): SellerPasswordChangeResponse {
        val request = SellerPasswordChangeRequest(
            id = sellerId,
            currentPassword = currentPassword,
            newPassword = newPassword
        )
        return apiService.changeSellerPassword(request)
    }

    /**
     * Atualiza o tipo de impressora do vendedor
     */
    suspend fun updateSellerPrinterType(
        request: SellerPrinterTypeUpdateRequest
    ): SellerPrinterTypeUpdateResponse {
        return apiService.updateSellerPrinterType(request)
    }

    /**
     * Valida um QR Code de bilhete
     */
    suspend fun validateQRCode(qrCode: String): BetValidationResponse {
        return apiService.validateQRCode(qrCode)
    }

    /**
     * Busca detalhes de um bilhete pelo ID
     */
    suspend fun searchBetById(betId: UUID): SearchBetByIdResponse {
        return apiService.searchBetById(betId)
    }

    /**
     * Busca o nome da região pelo ID
     */
    suspend fun getRegionName(regionId: UUID): RegionNameResponse {
        return apiService.getRegionName(regionId)
    }
    
    /**
     * Busca parâmetros de região por modalidade
     */
    suspend fun searchRegionModalityParameters(request: RegionParameterSearchRequest): List<RegionModalityParameter> {
        return apiService.searchRegionModalityParameters(request)
    }
    
    /**
     * Busca bilhetes vencedores para um resultado de loteria específico
     */
    suspend fun getWinningTickets(lotteryResultId: UUID): List<WinningTicketResponse> {
        return apiService.getWinningTickets(lotteryResultId)
    }
    
    /**
     * Busca um resultado específico de loteria por ID
     */
    suspend fun getLotteryResultById(id: UUID): LotteryResultsResponse {
        return apiService.getLotteryResultById(id)
    }

    /**
     * Cancela um bilhete específico
     */
    suspend fun cancelBet(cancelRequest: BetCancelRequest): BetCancelResponse {
        try {
            // Verificar se o bilhete pode ser cancelado
            val maxHours = cancelRequest.maxHoursToCancel ?: 0.0
            if (maxHours <= 0) {
                return BetCancelResponse(
                    success = false,
                    message = "Prazo para cancelamento expirado"
                )
            }

            // Preparar requisição para API
            val apiCancelRequest = BetCancelRequest(
                betId = cancelRequest.betId,
                userId = cancelRequest.userId,
                cancelReason = cancelRequest.cancelReason
            )

            val success = apiService.cancelBet(apiCancelRequest)
            return if (success) {
                BetCancelResponse(
                    success = true,
                    message = "Bilhete cancelado com sucesso"
                )
            } else {
                BetCancelResponse(
                    success = false,
                    message = "Erro ao cancelar bilhete"
                )
            }

        } catch (e: HttpException) {
            val errorMessage = when (e.code()) {
                400 -> "Dados inválidos para cancelamento"
                403 -> "Sem permissão para cancelar este bilhete"
                404 -> "Bilhete não encontrado"
                409 -> "Bilhete não pode ser cancelado (já cancelado ou sorteado)"
                500 -> "Erro interno do servidor. Tente novamente em alguns minutos."
                else -> "Erro ao conectar com o servidor (${e.code()})"
            }
            return BetCancelResponse(
                success = false,
                message = errorMessage
            )
        } catch (e: Exception) {
            return BetCancelResponse(
                success = false,
                message = "Erro de conexão. Verifique sua internet e tente novamente."
            )
        }
    }

    /**
     * Busca loterias disponíveis por região
     */
    suspend fun searchLotteries(request: LotterySearchRequest): List<LotteryResponse> {
        return apiService.searchLotteries(request)
    }
    
    suspend fun insertFinancialTransaction(request: FinancialTransactionsInsertRequest): FinancialTransactionsResponse {
        return apiService.insertFinancialTransaction(request)
    }
    
    /**
     * Busca parâmetros de loteria para uma região
     */
    suspend fun searchRegionLotteryParameters(request: RegionParameterSearchRequest): RegionParameterResponse {
        return apiService.searchRegionLotteryParameters(request)
    }
    
    /**
     * Consulta bilhete por PIN
     */
    suspend fun consultBetByPin(pin: String, regionId: UUID): SearchBetsResponse {
        try {
            return apiService.consultBetByPin(pin, regionId)
        } catch (e: HttpException) {
            // Converte os códigos 400 e 404 em exceções com o código como mensagem
            when (e.code()) {
                404 -> throw Exception("404")
                400 -> throw Exception("400")
                else -> throw e
            }
        }
    }
    
    /**
     * Reivindica prêmio de um bilhete vencedor
     */
    suspend fun claimPrize(betId: UUID, userId: UUID, pin: String): Boolean {
        try {
            val request = ClaimPrizeRequest(betId, userId, pin)
            return apiService.claimPrize(request)
        } catch (e: HttpException) {
            // Converte os códigos 400 e 404 em exceções com o código como mensagem
            when (e.code()) {
                404 -> throw Exception("404")
                400 -> throw Exception("400")
                else -> throw e
            }
        }
    }
}
