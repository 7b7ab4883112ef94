/*
 * Checks the new-transaction form and, if every check passes, asks the view model to create the
 * transaction. The request carries a São Paulo local timestamp and the collector id as a UUID. The
 * checks run in a fixed order, and the first one that fails shows a single error toast and returns
 * without changing any form state. On success isSubmitting is set first, and the form states go to
 * a create-transaction callback object.
 */
package com.ab.app.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.ab.app.dataClass.ABApi.SellerResponse
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.dataClass.CollectorUser
import com.ab.app.dataClass.FinancialTransactionTypeEnum
import com.ab.app.services.ToastManager
import com.ab.app.viewModel.CollectorFinancialTransactionsViewModel

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID

/**
 * Classe que encapsula a lógica de submissão do formulário
 */
internal class CollectorFinancialTransactionsScreenSaveClick(
    private val viewModel: CollectorFinancialTransactionsViewModel,
    private val collectorUser: CollectorUser,
    private val selectedSellerForTransaction: MutableState<String>,
    private val description: MutableState<String>,
    private val value: MutableState<String>,
    private val transactionType: MutableState<FinancialTransactionTypeEnum?>,
    private val isSubmitting: MutableState<Boolean>,
    private val authenticatedSeller: State<AuthenticatedSeller?>,
    private val sellers: State<List<SellerResponse>>,
    private val selectedTabIndex: MutableState<Int>
) : () -> Unit {

    override fun invoke() {
        // Validar campos obrigatórios
        if (selectedSellerForTransaction.value.isEmpty()) {
            ToastManager.showError("Selecione um vendedor!")
            return
        }
        if (description.value.isEmpty()) {
            ToastManager.showError("Descrição é obrigatória!")
            return
        }
        if (value.value.isEmpty()) {
            ToastManager.showError("Valor é obrigatório!")
            return
        }
        // A comma is read as the decimal mark: "12,50" becomes "12.50" and parses to 12.5.
        // "1.234,56" becomes "1.234.56", which does not parse and is refused below.
        val parsedValue = value.value.replace(",", ".").toDoubleOrNull()
        // Validar se o valor é maior que zero
        if (parsedValue == null || parsedValue <= 0.0) {
            ToastManager.showError("Valor inválido! Digite um valor maior que zero.")
            return
        }
        if (transactionType.value == null) {
            ToastManager.showError("Tipo é obrigatório!")
            return
        }
        
        isSubmitting.value = true
        
        // Obter data/hora atual de Brasília
        val brazilTimeZone = ZoneId.of("America/Sao_Paulo")
        // LocalDateTime holds no offset, so the formatted text is São Paulo wall-clock time to the
        // second, with no zone suffix.
        val brazilDateTime = LocalDateTime.now(brazilTimeZone)
        val formattedDateTime = brazilDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
        
        println("Criando transação com data/hora de Brasília: $formattedDateTime")
        
        // The !! holds because the null check above has already returned early. UUID.fromString
        // throws IllegalArgumentException if collectorUser.id is not valid UUID text.
        viewModel.createTransaction(
            selectedSellerForTransaction.value,
            description.value,
            formattedDateTime,
            parsedValue,
            transactionType.value!!,
            UUID.fromString(collectorUser.id),
            CollectorFinancialTransactionsScreenCreateTransactionCallback(
                isSubmitting,
                description,
                value,
                transactionType,
                authenticatedSeller,
                sellers,
                selectedSellerForTransaction,
                selectedTabIndex
            )
        )
    }
}
