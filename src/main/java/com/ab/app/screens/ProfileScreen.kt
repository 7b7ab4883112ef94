/*
 * Shows the signed-in seller's profile and lets the name and phone be edited and saved. The name
 * and phone live in local TextFieldValue states seeded from AuthViewModel's seller. One button,
 * whose handler receives every state that saveProfile uses, is disabled while isLoading is true.
 * saveProfile sends the edited text through ABApiService, writes it into AuthViewModel on success
 * and leaves edit mode; the login and other seller details are display-only.
 */
package com.ab.app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ab.app.components.AppHeader
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.services.ABApi.ABApiService
import com.ab.app.services.ToastManager
import com.ab.app.ui.theme.getButtonColors
import com.ab.app.ui.theme.getErrorButtonColors
import com.ab.app.viewModel.AuthViewModel
import com.ab.app.viewModel.ThemeViewModel

import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * onNavigateBack is used only by the Voltar button. The AppHeader here gets no logout or
 * navigation callbacks.
 */
@Composable
fun ProfileScreen(onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    val authViewModel: AuthViewModel = viewModel()
    val themeViewModel: ThemeViewModel = viewModel()
    val authenticatedSeller = authViewModel.authenticatedSeller.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    // Built once per composition from the current Context, so recomposition does not create a new
    // service.
    val apiService = remember { ABApiService(context) }

    val isEditing = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }
    // Campos editáveis partem do vendedor salvo
    val nameValue = remember(authenticatedSeller.value) {
        mutableStateOf(TextFieldValue(authenticatedSeller.value?.name ?: ""))
    }
    val phoneValue = remember(authenticatedSeller.value) {
        mutableStateOf(TextFieldValue(authenticatedSeller.value?.phone ?: ""))
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Header da aplicação
        AppHeader(
            title = "RALPH",
            themeViewModel = themeViewModel
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            // Título com botão de editar/salvar
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Text(
                        text = "Meu Perfil",
                        style = MaterialTheme.typography.headlineSmall,
                        color = MaterialTheme.colorScheme.onBackground,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = if (isEditing.value) "Edite seu nome e telefone" else "Seus dados de vendedor",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)
                    )
                }
                ModernEditButton(
                    isEditing = isEditing.value,
                    isLoading = isLoading.value,
                    onClick = remember(authenticatedSeller.value) {
                        // Keyed on the same seller value as nameValue and phoneValue. Those
                        // holders are recreated on that key, so the handler must be rebuilt with
                        // them; otherwise it would keep the old holders.
                        ProfileScreenEditClick(
                            isEditing,
                            authenticatedSeller,
                            coroutineScope,
                            apiService,
                            authViewModel,
                            isLoading,
                            nameValue,
                            phoneValue
                        )
                    }
                )
            }

            Spacer(Modifier.height(16.dp))

            // Dados do vendedor
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // readOnly blocks typing outside edit mode. The change handler also receives
                    // isEditing and is built anew on each composition.
                    OutlinedTextField(
                        value = nameValue.value,
                        onValueChange = ProfileScreenNameChange(isEditing, nameValue),
                        label = { Text("Nome") },
                        readOnly = !isEditing.value,
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(
                        value = phoneValue.value,
                        onValueChange = ProfileScreenPhoneChange(isEditing, phoneValue),
                        label = { Text("Telefone") },
                        readOnly = !isEditing.value,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        modifier = Modifier.fillMaxWidth()
                    )
                    // Display only: both disabled and readOnly, and empty when there is no seller.
                    OutlinedTextField(
                        value = authenticatedSeller.value?.login ?: "",
                        onValueChange = ProfileScreenLoginChange,
                        label = { Text("Login") },
                        readOnly = true,
                        enabled = false,
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // Shown only once a seller exists. A null point shows "Não informado" and a
                    // null printer shows "Chinesa". The commission gets a percent sign appended,
                    // so 10 shows as "10%".
                    authenticatedSeller.value?.let { seller ->
                        MainFigureRow("Ponto", seller.point ?: "Não informado")
                        MainFigureRow("Comissão", "${seller.comission}%")
                        MainFigureRow("Impressora", seller.printerType ?: "Chinesa")
                        MainFigureRow("Situação", if (seller.isActive) "Ativo" else "Inativo")
                    }
                }
            }

            Spacer(Modifier.height(20.dp))

            // Botão de voltar
            val (errorPrimary, errorSecondary) = getErrorButtonColors()
            // The gradient is drawn as a background behind a transparent container, which is what
            // lets it show through the button.
            Button(
                onClick = onNavigateBack,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(
                        brush = Brush.verticalGradient(listOf(errorPrimary, errorSecondary)),
                        shape = RoundedCornerShape(16.dp)
                    ),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                shape = RoundedCornerShape(16.dp)
            ) {
                Text("Voltar", color = Color.White, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * A 48dp square button, disabled while isLoading so a second save cannot start. The disabled
 * container is also transparent, so the gradient stays visible while it is disabled. Its content
 * comes from a helper given isLoading and isEditing and invoked with the button's RowScope.
 */
@Composable
private fun ModernEditButton(
    isEditing: Boolean,
    isLoading: Boolean,
    onClick: () -> Unit
) {
    val (buttonPrimary, buttonSecondary) = getButtonColors()

    Button(
        onClick = onClick,
        enabled = !isLoading,
        modifier = Modifier
            .size(48.dp)
            .background(
                brush = Brush.verticalGradient(listOf(buttonPrimary, buttonSecondary)),
                shape = RoundedCornerShape(12.dp)
            ),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent
        ),
        shape = RoundedCornerShape(12.dp),
        contentPadding = ButtonDefaults.TextButtonContentPadding
    ) {
        ProfileScreenModernEditButtonContent(isLoading, isEditing)(this)
    }
}

/**
 * Salva nome e telefone na API e, com sucesso, atualiza o vendedor guardado no AuthViewModel.
 */
internal fun saveProfile(
    authenticatedSeller: State<AuthenticatedSeller?>,
    coroutineScope: CoroutineScope,
    apiService: ABApiService,
    authViewModel: AuthViewModel,
    isLoading: MutableState<Boolean>,
    nameValue: MutableState<TextFieldValue>,
    phoneValue: MutableState<TextFieldValue>,
    isEditing: MutableState<Boolean>
) {
    // Without a seller nothing happens: no loading state and no toast.
    authenticatedSeller.value?.let { seller ->
        coroutineScope.launch {
            // Set inside the coroutine, so the edit button is disabled from the moment the save
            // starts until the finally block runs.
            isLoading.value = true

            try {
                // The text is read when the coroutine starts, so typing after that point is not
                // sent.
                val name = nameValue.value.text
                val phone = phoneValue.value.text
                // A seller id that is not a valid UUID throws here and ends up in the catch with
                // its message.
                val response = apiService.updateSellerProfile(UUID.fromString(seller.id), name, phone)

                if (response.isSuccess) {
                    // AuthViewModel gets the values that were sent, not values taken from the
                    // response. If that replaces the stored seller, the remember keys in
                    // ProfileScreen re-seed the fields from it.
                    authViewModel.updateSeller(name, phone)
                    isEditing.value = false
                    ToastManager.showSuccess("Perfil atualizado com sucesso!")
                } else {
                    // On failure, edit mode stays on so the user can retry. The response message
                    // is shown, or a fixed text when it is null.
                    ToastManager.showError(response.message ?: "Erro ao atualizar perfil")
                }
            } catch (e: Exception) {
                ToastManager.showError("Erro ao atualizar perfil: ${e.message}")
            } finally {
                // Runs after success, failure and exception alike, re-enabling the button.
                isLoading.value = false
            }
        }
    }
}
