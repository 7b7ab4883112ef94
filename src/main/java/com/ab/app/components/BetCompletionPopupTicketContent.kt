/*
 * Draws one bet ticket as a Compose layout inside a card's column. The column stacks a logo, a
 * bordered header with the date and the point, the ticket number, the selected draws, one bordered
 * card per modality and per secondary bet, the grand total, then either the PIN or a reprint
 * notice, and the closing lines. Data comes from four sources. One response gives the header,
 * ticket number and PIN; the optional Bet gives draws and numbers; every response feeds the grand
 * total and the prize window; the seller state gives the point. The printCount state alone decides
 * whether the PIN is drawn.
 */
package com.ab.app.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ab.app.R
import com.ab.app.dataClass.ABApi.BetResponse
import com.ab.app.dataClass.AuthenticatedSeller
import com.ab.app.dataClass.Bet
import com.ab.app.dataClass.Place

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A composable function object whose invoke draws the ticket. Reading authenticatedSeller and
 * printCount through State inside invoke lets Compose redraw the ticket when either value changes.
 * The class only reads printCount; it never writes it. bet may be null, and then the draw list and
 * the number cards are left out, while the header, totals and footer still appear.
 */
internal class BetCompletionPopupTicketContent(
    private val betResponse: BetResponse,
    private val bet: Bet?,
    private val allBetResponses: List<BetResponse>,
    private val authenticatedSeller: State<AuthenticatedSeller?>,
    private val printCount: MutableState<Int>
) : @Composable (ColumnScope) -> Unit {
        /**
         * Runs as a composable lambda over the caller's ColumnScope. Every value shown is worked
         * out again on each recomposition from the constructor arguments, and nothing is cached
         * between passes.
         */
        @Composable
        override fun invoke(cardScope: ColumnScope) {
            // The outer column centres every child horizontally, so each block below stacks top to
            // bottom in the order written, and that order is the printed order of the ticket.
            Column(
                modifier = Modifier.padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Logo
                Image(
                    painter = androidx.compose.ui.res.painterResource(id = R.drawable.ralph_dark),
                    contentDescription = "Logo",
                    modifier = Modifier
                        .height(50.dp)
                        .padding(bottom = 8.dp)
                )


                Spacer(Modifier.height(12.dp))

                // Ticket section with border
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(1.dp, Color.Black, RoundedCornerShape(8.dp))
                        .padding(12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The two centred rows inside the bordered box form the ticket header, with
                    // the date row first and the point row second.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // Date and Point Centered
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                "Data:",
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color.Black,
                                modifier = Modifier.padding(end = 4.dp)
                            )
                            // Works out the date text in three ways. A stored timestamp is
                            // reparsed and reformatted. A missing timestamp falls back to the
                            // current time. Any exception while parsing falls back to the current
                            // time as well. Every branch formats in pt-BR with the Sao Paulo zone,
                            // so the output always has the same day/month/year and 24-hour clock
                            // layout.
                            val betDateTime = try {
                                // The stored value must follow the pattern year-month-day, a
                                // literal T, then hours:minutes:seconds. A string in any other
                                // shape makes parse throw, and control then goes to the catch
                                // block below.
                                betResponse.betDateTimePersisted?.let { dateTime ->
                                    val formatBr = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale("pt", "BR"))
                                    // Parsing and formatting both use the same zone, so the
                                    // wall-clock digits carry through unchanged. Only the order of
                                    // the fields and the separators change from ISO-style to
                                    // day/month/year.
                                    formatBr.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
                                    val parsedDate = formatBr.parse(dateTime)
                                    val outputFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR"))
                                    outputFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
                                    // If parse gives no Date, the raw stored string is shown as it
                                    // is instead of a reformatted one.
                                    parsedDate?.let { outputFormat.format(it) } ?: dateTime
                                } ?: run {
                                    // No stored timestamp, so the ticket shows the moment this
                                    // recomposition runs. The shown time can therefore move
                                    // forward each time the ticket is redrawn.
                                    val currentFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR"))
                                    currentFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
                                    currentFormat.format(Date())
                                }
                            } catch (e: Exception) {
                                // Same output pattern and zone as the other branches, so a parse
                                // failure still yields a well-formed current timestamp rather than
                                // an empty field.
                                val fallbackFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale("pt", "BR"))
                                fallbackFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
                                fallbackFormat.format(Date())
                            }
                            Text(
                                betDateTime,
                                fontSize = 14.sp,
                                color = Color.Black
                            )
                        }

                        Spacer(Modifier.height(8.dp))

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                "Ponto:",
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color.Black,
                                modifier = Modifier.padding(end = 4.dp)
                            )
                            // A null seller, or a seller with no point, prints "N/A", so the row
                            // is never blank.
                            val seller = authenticatedSeller.value
                            Text(
                                seller?.point ?: "N/A",
                                fontSize = 14.sp,
                                color = Color.Black
                            )
                        }
                    }
                }

                // The ticket number comes from the single betResponse, and a null nsu prints
                // "N/A".
                Spacer(Modifier.height(12.dp))

                // Ticket number
                Text(
                    "BILHETE: ${betResponse.nsu ?: "N/A"}",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.Black,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(12.dp))

                // Lotteries
                bet?.dateAvailable?.let { dates ->
                    val selectedDates = dates.filter { date ->
                        date.lotteries.any { lottery -> lottery.details.any { it.selected } }
                    }
                    // Only dates that have at least one lottery with a selected detail get
                    // through. Each selected detail then prints its own line, so a lottery with
                    // two selected details appears twice, once per detail.
                    selectedDates.forEach { dateAvailable ->
                        val selectedLotteries = dateAvailable.lotteries.filter { lottery ->
                            lottery.details.any { it.selected }
                        }
                        // Lotteries on this date with no selected detail are skipped, which keeps
                        // unselected draws off the ticket.
                        selectedLotteries.forEach { lottery ->
                            val selectedDetails = lottery.details.filter { it.selected }
                            // Each selected detail prints a label line followed by one description
                            // line. For example, two selected details under one lottery on one
                            // date yield two label-and-description pairs.
                            selectedDetails.forEach { detail ->
                                // Rótulo do sorteio
                                Text(
                                    "SORTEIO:",
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                    color = Color.Black,
                                    textAlign = TextAlign.Center
                                )

                                // Format date to dd/MM/yyyy
                                val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
                                // The draw date uses the same pt-BR locale and Sao Paulo zone as
                                // the header, so both show the calendar day for that zone.
                                dateFormat.timeZone = TimeZone.getTimeZone("America/Sao_Paulo")

                                // The line joins the lottery description, the detail description
                                // and the formatted date of the enclosing available date, with " -
                                // " between each part.
                                Text(
                                    "${lottery.description} - ${detail.description} - ${dateFormat.format(dateAvailable.date)}",
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Normal,
                                    color = Color.Black,
                                    textAlign = TextAlign.Center
                                )
                                Spacer(Modifier.height(4.dp))
                            }
                        }
                    }
                }

                Spacer(Modifier.height(12.dp))

                // Numbers and modalities
                bet?.numbers?.let { numbers ->
                    if (numbers.isNotEmpty()) {
                        // Numbers are bucketed by groupOrder, and the sorted map makes groups
                        // print in ascending groupOrder whatever order the numbers arrived in.
                        // Within a group, groupBy keeps the first-seen order of the numbers.
                        val numbersByGroup = numbers.groupBy { it.groupOrder }.toSortedMap()

                        // currentGroupOrder is captured here because the secondary-bet lookup
                        // further down filters bet.numbers by it.
                        numbersByGroup.forEach { (currentGroupOrder, groupNumbers) ->
                            // Agrupar por modalidade dentro do mesmo groupOrder
                            val numbersByModality = groupNumbers.groupBy { it.modality?.description }

                            // Modalities inside one group keep the order in which each modality
                            // description first appears. Numbers with a null modality description
                            // share a single bucket under the null key. The index restarts at 0
                            // for every group, so each group has its own first card.
                            numbersByModality.entries.forEachIndexed { index, (modalityDescription, modalityNumbers) ->
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 8.dp)
                                        .background(Color.Transparent, RoundedCornerShape(8.dp))
                                        .border(1.dp, Color.Black, RoundedCornerShape(8.dp))
                                        .padding(12.dp)
                                ) {
                                    // One card per group and modality shows, in order: the title,
                                    // the placing line, the number chips and the
                                    // quantity-and-total row.
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                        // Título da modalidade atual
                                        Text(
                                            modalityDescription?.uppercase() ?: "MODALIDADE NÃO ENCONTRADA",
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Bold,
                                            color = Color.Black,
                                            textAlign = TextAlign.Center
                                        )

                                        Spacer(Modifier.height(8.dp))

                                        // Info da aposta principal
                                        val mainBet = modalityNumbers.firstOrNull()
                                        // Placing and its parameters come from the first number of
                                        // the modality alone, and the rest are not checked. When
                                        // that placing is null, the placing line and the number
                                        // chips are left out, but the quantity-and-total row below
                                        // still prints.
                                        mainBet?.placing?.let { place ->
                                            val placingText = when (place) {
                                                // With placingParameter1 = 5 this gives "5P". With
                                                // no parameter it uses the placing's own
                                                // description.
                                                Place.PlaceX -> {
                                                    val param = modalityNumbers.firstOrNull()?.placingParameter1
                                                    if (param != null) "${param}P" else place.description
                                                }
                                                // Both parameters are needed. For example, 1 and 5
                                                // give "1P AO 5P". If either one is missing, the
                                                // placing's description is shown instead.
                                                Place.PlaceXToX -> {
                                                    val param1 = modalityNumbers.firstOrNull()?.placingParameter1
                                                    val param2 = modalityNumbers.firstOrNull()?.placingParameter2
                                                    if (param1 != null && param2 != null) "${param1}P AO ${param2}P" else place.description
                                                }
                                                else -> place.description
                                            }

                                            // Only the first modality of each group gets the
                                            // main-game title, and each later modality in the same
                                            // group gets the "+ VALENDO" title.
                                            val gameTitle = if (index == 0) "JOGO PRINCIPAL" else "+ VALENDO"
                                            // Para a modalidade específica: mostrar título + colocação
                                            Text(
                                                "$gameTitle: $placingText",
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight.Bold,
                                                color = Color.Black,
                                                textAlign = TextAlign.Center
                                            )
                                            Spacer(Modifier.height(4.dp))

                                            // Números dessa modalidade específica
                                            Column(
                                                modifier = Modifier.fillMaxWidth(),
                                                horizontalAlignment = Alignment.CenterHorizontally
                                            ) {
                                                // Chips wrap four to a row and each row is centred.
                                                // For example, ten numbers make rows of 4, 4 and 2.
                                                modalityNumbers.chunked(4).forEach { rowNumbers ->
                                                    Row(
                                                        modifier = Modifier.fillMaxWidth(),
                                                        horizontalArrangement = Arrangement.Center,
                                                        verticalAlignment = Alignment.Top
                                                    ) {
                                                        rowNumbers.forEach { number ->
                                                            Box(
                                                                modifier = Modifier
                                                                    .padding(horizontal = 2.dp, vertical = 2.dp)
                                                                    .background(Color.Black, RoundedCornerShape(4.dp))
                                                                    .padding(horizontal = 8.dp, vertical = 4.dp)
                                                            ) {
                                                                // A null number is shown as "000" instead of an
                                                                // empty chip.
                                                                Text(
                                                                    number.number ?: "000",
                                                                    color = Color.White,
                                                                    fontSize = 12.sp,
                                                                    fontWeight = FontWeight.Bold
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // In the row below, the total adds the value of every
                                        // number in this modality, with null values counted as 0.
                                        // The quantity is the count of numbers, and the unit value
                                        // shown is that of the first number only. So if the values
                                        // differ, the unit times the quantity may not equal the
                                        // printed total.
                                        Spacer(Modifier.height(8.dp))

                                        // Quantidade e Valor dessa modalidade específica
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            verticalAlignment = Alignment.Top
                                        ) {
                                            // Calcula total apenas para números desta modalidade específica
                                            val baseAmount = modalityNumbers.sumOf { it.value?.toDouble() ?: 0.0 }

                                            // Quantidade = números desta modalidade
                                            val quantidade = modalityNumbers.size

                                            // Formatação dos valores da modalidade específica
                                            val symbols = DecimalFormatSymbols(Locale("pt", "BR"))
                                            symbols.groupingSeparator = '.'
                                            symbols.decimalSeparator = ','
                                            // The grouping character is a dot and the decimal
                                            // character is a comma, with always two decimals. For
                                            // example, 1234.5 is formatted as "1.234,50" and 0 as
                                            // "0,00".
                                            val decimalFormat = DecimalFormat("#,##0.00", symbols)

                                            // Quantidade x Valor: ao lado esquerdo
                                            val valorPorNumero = modalityNumbers.firstOrNull()?.value?.toDouble() ?: 0.0
                                            // For example, three numbers valued 2.50 each print
                                            // "Qtd:3x2,50" on the left and "Total: R$ 7,50" on the
                                            // right. If formatting throws, a fixed zero string is
                                            // shown instead.
                                            val quantidadeXValor = try {
                                                "Qtd:${quantidade}x${decimalFormat.format(valorPorNumero)}"
                                            } catch (e: Exception) {
                                                "Qtd:${quantidade}x0,00"
                                            }
                                            Text(
                                                quantidadeXValor,
                                                color = Color.Black,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 11.sp
                                            )

                                            // Valor Total: ao lado direito
                                            val valorTotal = try {
                                                "Total: R$ ${decimalFormat.format(baseAmount)}"
                                            } catch (e: Exception) {
                                                "Total: R$ 0,00"
                                            }
                                            Text(
                                                valorTotal,
                                                color = Color.Black,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 14.sp
                                            )
                                        }
                                    }
                                }

                                // Apostas secundárias (+ VALENDO) desta modalidade específica
                                Spacer(Modifier.height(8.dp))

                                // Secondary bets are read from the first number of the modality
                                // only. Each one gets its own card, which comes after the modality
                                // card and is still inside the same group.
                                modalityNumbers.firstOrNull()?.secondaryBets?.forEachIndexed { index, secondaryBet ->
                                    val secondaryPlacingText = when (secondaryBet.placing) {
                                        // Same placing rule as the main card, except that a
                                        // missing description falls back to an empty string. An
                                        // empty string suppresses the whole card below.
                                        Place.PlaceX -> {
                                            val param = secondaryBet.placingParameter1
                                            if (param == null) secondaryBet.placing?.description ?: ""
                                            else "${param}P"
                                        }
                                        // Two parameters such as 2 and 4 give "2P AO 4P".
                                        // Otherwise the description is used, or an empty string
                                        // when there is none.
                                        Place.PlaceXToX -> {
                                            val param1 = secondaryBet.placingParameter1
                                            val param2 = secondaryBet.placingParameter2
                                            if (param1 != null && param2 != null)
                                                "${param1}P AO ${param2}P"
                                            else
                                                secondaryBet.placing?.description ?: ""
                                        }
                                        else -> secondaryBet.placing?.description ?: ""
                                    }

                                    // A secondary bet with no usable placing text draws nothing,
                                    // including the trailing spacer, so it leaves no gap on the
                                    // ticket.
                                    if (secondaryPlacingText.isNotEmpty()) {
                                        Box(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(vertical = 8.dp)
                                                .background(Color.Transparent, RoundedCornerShape(8.dp))
                                                .border(1.dp, Color.Black, RoundedCornerShape(8.dp))
                                                .padding(12.dp)
                                        ) {
                                            // The secondary card is laid out like the main card,
                                            // with its title taken from the secondary bet's own
                                            // modality and not from the primary one.
                                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                                // Título da aposta secundária (modalidade)
                                                val secondaryModalityDescription = secondaryBet.modality?.description?.uppercase() ?: "MODALIDADE NÃO ENCONTRADA"
                                                Text(
                                                    secondaryModalityDescription,
                                                    fontSize = 14.sp,
                                                    fontWeight = FontWeight.Bold,
                                                    color = Color.Black,
                                                    textAlign = TextAlign.Center
                                                )

                                                Spacer(Modifier.height(8.dp))

                                                // The first secondary bet is titled "+ VALENDO", and
                                                // later ones are numbered from 2. For example, the
                                                // third secondary bet is titled "+ VALENDO 3".
                                                val valendoTitle = if (index == 0) "+ VALENDO" else "+ VALENDO ${index + 1}"
                                                Text(
                                                    "$valendoTitle: $secondaryPlacingText",
                                                    fontSize = 12.sp,
                                                    fontWeight = FontWeight.Bold,
                                                    color = Color.Black,
                                                    textAlign = TextAlign.Center
                                                )

                                                Spacer(Modifier.height(4.dp))

                                                // Números da aposta secundária
                                                Column(
                                                    modifier = Modifier.fillMaxWidth(),
                                                    horizontalAlignment = Alignment.CenterHorizontally
                                                ) {
                                                    // Tentar usar números da aposta com a mesma modalidade e grupo primeiro, depois fallback para os números da modalidade
                                                    val secondaryModalityNumbers = if (bet != null) {
                                                        // The lookup searches the whole bet, not just this
                                                        // modality's numbers. It keeps numbers whose
                                                        // modality id matches the secondary bet's and whose
                                                        // groupOrder equals the current group, so other
                                                        // groups can never leak in.
                                                        bet.numbers?.filter {
                                                            // Both sides use safe calls, so this compares
                                                            // nullable ids. A null id on both sides counts as a
                                                            // match.
                                                            it.modality?.id == secondaryBet.modality?.id &&
                                                            it.groupOrder == currentGroupOrder
                                                        } ?: emptyList()
                                                    } else emptyList()

                                                    // Numbers found by the lookup are shown as they are,
                                                    // with "000" for a null. Otherwise each primary
                                                    // number is fitted to the secondary modality's
                                                    // maxChar, which defaults to 3. Longer numbers keep
                                                    // their last maxChar characters, for example "1234"
                                                    // becomes "34" with maxChar 2. Shorter ones are
                                                    // left-padded with zeros, for example "12" becomes
                                                    // "0012" with maxChar 4. distinct then drops the
                                                    // repeats that truncation makes, so "1234" and
                                                    // "5534" both collapse to one "34" chip.
                                                    val numbersToDisplay = if (secondaryModalityNumbers.isNotEmpty()) {
                                                        // Usar números encontrados na aposta
                                                        secondaryModalityNumbers.map { it.number ?: "000" }
                                                    } else {
                                                        // Fallback: usar números da modalidade principal adaptados conforme maxChar secundário
                                                        modalityNumbers.map { number ->
                                                            if (secondaryBet.modality?.maxChar ?: 3 < number.number?.length ?: 0) {
                                                                // Truncar números que ultrapassam o maxChar usando os últimos caracteres
                                                                number.number?.takeLast(secondaryBet.modality?.maxChar ?: 3)?.padStart(secondaryBet.modality?.maxChar ?: 3, '0') ?: "000"
                                                            } else {
                                                                // Completar números que têm menos caracteres que o maxChar
                                                                number.number?.padStart(secondaryBet.modality?.maxChar ?: 3, '0') ?: "000"
                                                            }
                                                        }.distinct()
                                                    }

                                                    // The secondary numbers wrap four per centred row,
                                                    // the same as the main card, so both cards line up
                                                    // on the ticket.
                                                    numbersToDisplay.chunked(4).forEach { rowNumbers ->
                                                        Row(
                                                            modifier = Modifier.fillMaxWidth(),
                                                            horizontalArrangement = Arrangement.Center,
                                                            verticalAlignment = Alignment.Top
                                                        ) {
                                                            rowNumbers.forEach { number ->
                                                                Box(
                                                                    modifier = Modifier
                                                                        .padding(horizontal = 2.dp, vertical = 2.dp)
                                                                        .background(Color.Black, RoundedCornerShape(4.dp))
                                                                        .padding(horizontal = 8.dp, vertical = 4.dp)
                                                                ) {
                                                                    Text(
                                                                        number,
                                                                        color = Color.White,
                                                                        fontSize = 12.sp,
                                                                        fontWeight = FontWeight.Bold
                                                                    )
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                Spacer(Modifier.height(8.dp))

                                                // Quantidade e Valor da aposta secundária
                                                Row(
                                                    modifier = Modifier.fillMaxWidth(),
                                                    horizontalArrangement = Arrangement.SpaceBetween,
                                                    verticalAlignment = Alignment.Top
                                                ) {
                                                    // The secondary bet carries one value that applies
                                                    // to each number. A null value counts as 0.
                                                    val secondaryBaseAmount = secondaryBet.value?.toDouble() ?: 0.0
                                                    // The total multiplies by the primary modality's
                                                    // number count, not by the count of chips shown
                                                    // above. For example, a value of 1.00 with four
                                                    // primary numbers gives "Qtd:4x1,00" and "Total: R$
                                                    // 4,00", even if distinct left fewer chips.
                                                    val secondaryTotalAmount = secondaryBaseAmount * modalityNumbers.size

                                                    // Quantidade = números desta modalidade principal
                                                    val quantidade = modalityNumbers.size

                                                    // Formatação dos valores da aposta secundária
                                                    val symbols = DecimalFormatSymbols(Locale("pt", "BR"))
                                                    symbols.groupingSeparator = '.'
                                                    symbols.decimalSeparator = ','
                                                    val decimalFormat = DecimalFormat("#,##0.00", symbols)

                                                    // Quantidade x Valor: ao lado esquerdo
                                                    val quantidadeXValor = try {
                                                        "Qtd:${quantidade}x${decimalFormat.format(secondaryBaseAmount)}"
                                                    } catch (e: Exception) {
                                                        "Qtd:${quantidade}x0,00"
                                                    }
                                                    Text(
                                                        quantidadeXValor,
                                                        color = Color.Black,
                                                        fontWeight = FontWeight.Bold,
                                                        fontSize = 11.sp
                                                    )

                                                    // Valor Total: ao lado direito
                                                    val valorTotal = try {
                                                        "Total: R$ ${decimalFormat.format(secondaryTotalAmount)}"
                                                    } catch (e: Exception) {
                                                        "Total: R$ 0,00"
                                                    }
                                                    Text(
                                                        valorTotal,
                                                        color = Color.Black,
                                                        fontWeight = FontWeight.Bold,
                                                        fontSize = 14.sp
                                                    )
                                                }
                                            }
                                        }
                                        // Sits inside the placing-text check, so a skipped
                                        // secondary bet adds no extra space.
                                        Spacer(Modifier.height(8.dp))
                                    }
                                }
                            }
                        }
                    }
                }

                // Barra horizontal antes do Total Geral
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color.Black)
                )
                Spacer(Modifier.height(8.dp))

                // Total Geral - Centralizado
                Text(
                    "TOTAL GERAL:",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.Black,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(8.dp))

                // Formatação brasileira
                val symbols = DecimalFormatSymbols(Locale("pt", "BR"))
                symbols.groupingSeparator = '.'
                symbols.decimalSeparator = ','
                // The same separators and pattern as the card totals, so every amount on the
                // ticket reads in one style.
                val formatter = DecimalFormat("#,##0.00", symbols)
                // Adds up the amount of every response and not just the one shown in the header,
                // with null amounts counted as zero. The sum is done in BigDecimal and turned into
                // a Double only for formatting. For example, amounts 10.00, 5.50 and a null give
                // "R$ 15,50". An empty list gives "R$ 0,00". The figure is taken from the
                // responses, not from the card totals above.
                val totalGeral = allBetResponses.fold(java.math.BigDecimal.ZERO) { acc, response ->
                    acc.add(response.amount ?: java.math.BigDecimal.ZERO)
                }.toDouble()
                // A format failure shows a fixed zero string instead of leaving the grand total
                // blank.
                val totalGeralText = try {
                    "R$ ${formatter.format(totalGeral)}"
                } catch (e: Exception) {
                    "R$ 0,00"
                }
                Text(
                    totalGeralText,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.Black,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(12.dp))

                // PIN apenas na primeira via
                if (printCount.value == 0) {
                    // The PIN block appears only while printCount is 0 and the response has a
                    // qrCode. With a count of 0 and no qrCode, neither the PIN nor the reprint
                    // notice is drawn.
                    betResponse.qrCode?.let { pin ->
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                "PIN:",
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color.Black,
                                textAlign = TextAlign.Center
                            )

                            Spacer(Modifier.height(8.dp))

                            // The horizontal padding narrows the black box, and the text inside
                            // fills it and is centred. With its wide letter spacing, the PIN shows
                            // as a block of spaced-out characters.
                            Box(
                                modifier = Modifier
                                    .padding(horizontal = 48.dp)
                                    .background(Color.Black, RoundedCornerShape(8.dp))
                                    .padding(horizontal = 20.dp, vertical = 12.dp)
                            ) {
                                Text(
                                    pin,
                                    color = Color.White,
                                    fontSize = 28.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                    modifier = Modifier.fillMaxWidth(),
                                    letterSpacing = 4.sp
                                )
                            }

                            Spacer(Modifier.height(12.dp))

                            Text(
                                "USE ESSE PIN PARA RESGATAR SEU PREMIO!",
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color.Black,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                } else {
                    // Texto para segunda via e reimpressões
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Drawn for any printCount other than 0, so every copy after the first
                        // prints this notice in place of the PIN.
                        Text(
                            "ESTE BILHETE E PARA SIMPLES\nCONFERENCIA, NAO E VALIDO\nPARA RECLAMACAO DE PREMIO!",
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color.Black,
                            textAlign = TextAlign.Center
                        )
                    }
                }

                // Segunda barra horizontal após PIN ou texto
                Spacer(Modifier.height(1.dp))
                // The second divider closes the PIN-or-notice section on both branches, so the
                // closing lines always begin below a rule.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color.Black)
                )
                Spacer(Modifier.height(8.dp))

                // Boa Sorte bem embaixo
                Text(
                    "BOA SORTE!",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.Black,
                    textAlign = TextAlign.Center
                )

                Text(
                    "Confira o resultado",
                    fontSize = 11.sp,
                    color = Color.Black,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(6.dp))

                // Prazo de expiração do prêmio
                val prizeExpirationDays = allBetResponses.firstOrNull()?.prizeExpirationDays
                    ?: authenticatedSeller.value?.prizeExpirationDays
                    ?: 7 // valor padrão se não estiver disponível
                // The number of days comes from the first response if it has one, otherwise from
                // the seller, otherwise 7. An empty response list skips straight to the seller's
                // value.
                Text(
                    "PREMIO VALIDO POR $prizeExpirationDays DIAS",
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.Black,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(20.dp))
            }
        }
    }
