/*
 * Declares the back end's HTTP calls as Retrofit suspend functions, so a Retrofit instance built
 * elsewhere supplies the implementation and each call suspends until the response body has been
 * converted to the declared return type. Path variables are filled into the URL template, query
 * parameters are appended to it, and body parameters are serialized as the request payload. The
 * calls share no state. A non-successful HTTP response is thrown as an exception from the
 * suspending call, not returned as null.
 */
package com.ab.app.services.ABApi

import com.ab.app.dataClass.ABApi.BetCancelRequest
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
import com.ab.app.dataClass.AppVersion
import com.ab.app.dataClass.ClaimPrizeRequest
import com.ab.app.dataClass.FinancialTransactionsInsertRequest
import com.ab.app.dataClass.FinancialTransactionsResponse
import com.ab.app.dataClass.FinancialTransactionsSearchRequest
import com.ab.app.dataClass.FinancialTransactionsSearchResponse
import com.ab.app.dataClass.RegionModalityParameter
import com.ab.app.dataClass.RegionParameterResponse
import com.ab.app.dataClass.RegionParameterSearchRequest
import com.ab.app.dataClass.SettingsResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

/**
 * Endpoints REST do back end AB (relativos à URL base do ABApiService)
 */
interface IApiService {

    /**
     * Sends the whole list of bets in one POST body and reads a list of responses back.
     */
    @POST("bets")
    suspend fun postBet(@Body betRequest: List<BetRequest>): List<BetResponse>

    @POST("sellers/login")
    suspend fun login(@Body loginRequest: LoginRequest): LoginResponse

    @POST("users/login")
    suspend fun userLogin(@Body loginRequest: UserLoginRequest): UserLoginResponse

    /**
     * Both ids are plain strings substituted into the path, and the response body is read directly
     * as a boolean.
     */
    @GET("collectors/{collectorId}/sellers/{sellerId}/validate")
    suspend fun validateCollectorForSeller(@Path("collectorId") collectorId: String, @Path("sellerId") sellerId: String): Boolean

    @GET("collectors/{collectorId}/sellers")
    suspend fun getSellersByCollector(@Path("collectorId") collectorId: String): List<SellerResponse>

    /**
     * UUID path and query values are sent as their toString text, the standard hyphenated form.
     */
    @GET("sellers/{sellerId}")
    suspend fun getSellerById(@Path("sellerId") sellerId: UUID): SellerResponse

    /**
     * Uses the same seller path prefix as the period balance below but takes no dates, and
     * regionId travels as a query parameter.
     */
    @GET("sellers/{sellerId}/balance/today")
    suspend fun getSellerTodayBalance(@Path("sellerId") sellerId: UUID, @Query("regionId") regionId: UUID): SellerBalanceResponse

    /**
     * startDate and endDate go out as raw strings in the query, so the caller decides their
     * format.
     */
    @GET("sellers/{sellerId}/balance")
    suspend fun getSellerBalanceByPeriod(
        @Path("sellerId") sellerId: UUID,
        @Query("regionId") regionId: UUID,
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String
    ): SellerBalanceResponse

    /**
     * Shares its request body with the next call, which posts to a different path and expects one
     * response object instead of a list.
     */
    @POST("financial-transactions/search")
    suspend fun searchFinancialTransactions(@Body request: FinancialTransactionsSearchRequest): List<FinancialTransactionsResponse>

    @POST("financial-transactions/search-with-balance")
    suspend fun searchFinancialTransactionsWithBalance(@Body request: FinancialTransactionsSearchRequest): FinancialTransactionsSearchResponse

    @POST("financial-transactions")
    suspend fun insertFinancialTransaction(@Body request: FinancialTransactionsInsertRequest): FinancialTransactionsResponse

    @POST("lottery-results/search")
    suspend fun searchLotteryResults(@Body request: LotteryResultsSearchRequest): LotteryResultsListResponse

    @GET("lottery-results/{id}")
    suspend fun getLotteryResultById(@Path("id") id: UUID): LotteryResultsResponse

    @GET("lottery-results/{id}/winning-tickets")
    suspend fun getWinningTickets(@Path("id") lotteryResultId: UUID): List<WinningTicketResponse>

    /**
     * All four query values are required, and the date bounds are strings formatted by the caller.
     */
    @GET("bets")
    suspend fun searchBets(
        @Query("regionId") regionId: UUID,
        @Query("sellerId") sellerId: UUID,
        @Query("collectorBetDateStart") collectorBetDateStart: String,
        @Query("collectorBetDateEnd") collectorBetDateEnd: String
    ): List<BetSearchResponse>

    /**
     * pageIndex defaults to 1 at the Kotlin call site, so callers that omit it send pageIndex=1,
     * while betStatusId is a required integer filter.
     */
    @GET("bets/by-seller")
    suspend fun searchBetsBySeller(
        @Query("regionId") regionId: UUID,
        @Query("sellerId") sellerId: UUID,
        @Query("collectorBetDateStart") collectorBetDateStart: String,
        @Query("collectorBetDateEnd") collectorBetDateEnd: String,
        @Query("betStatusId") betStatusId: Int,
        @Query("pageIndex") pageIndex: Int = 1
    ): List<SearchBetsResponse>

    @GET("bets/{betId}")
    suspend fun searchBetById(@Path("betId") betId: UUID): SearchBetByIdResponse

    /**
     * The PIN is a string path segment, so leading zeros are kept, and the region goes as a query
     * parameter.
     */
    @GET("bets/pin/{pin}")
    suspend fun consultBetByPin(@Path("pin") pin: String, @Query("regionId") regionId: UUID): SearchBetsResponse

    /**
     * The QR code text is sent as a query parameter, which Retrofit URL-encodes.
     */
    @GET("bets/validate")
    suspend fun validateQRCode(@Query("qrCode") qrCode: String): BetValidationResponse

    /**
     * This call and claimPrize both return a bare boolean body.
     */
    @POST("bets/cancel")
    suspend fun cancelBet(@Body request: BetCancelRequest): Boolean

    @POST("bets/claim-prize")
    suspend fun claimPrize(@Body request: ClaimPrizeRequest): Boolean

    /**
     * The three PUT calls under sellers each take their own request type and return their own
     * response type.
     */
    @PUT("sellers/profile")
    suspend fun updateSellerProfile(@Body request: SellerProfileUpdateRequest): SellerProfileUpdateResponse

    @PUT("sellers/password")
    suspend fun changeSellerPassword(@Body request: SellerPasswordChangeRequest): SellerPasswordChangeResponse

    @PUT("sellers/printer-type")
    suspend fun updateSellerPrinterType(@Body request: SellerPrinterTypeUpdateRequest): SellerPrinterTypeUpdateResponse

    @GET("regions/{regionId}/name")
    suspend fun getRegionName(@Path("regionId") regionId: UUID): RegionNameResponse

    /**
     * This call and the next post the same RegionParameterSearchRequest to different paths, and
     * they differ in response shape: a list here, a single object there.
     */
    @POST("region-parameters/modalities")
    suspend fun searchRegionModalityParameters(@Body request: RegionParameterSearchRequest): List<RegionModalityParameter>

    @POST("region-parameters/search")
    suspend fun searchRegionLotteryParameters(@Body request: RegionParameterSearchRequest): RegionParameterResponse

    @POST("lotteries/search")
    suspend fun searchLotteries(@Body request: LotterySearchRequest): List<LotteryResponse>

    @GET("settings/active")
    suspend fun getActiveSettings(): SettingsResponse

    /**
     * UpdateService.checkForUpdates compares the versionCode from this response with the installed
     * build.
     */
    @GET("app-version/latest")
    suspend fun getLatestVersion(): AppVersion
}
