/*
 * Returns a fixed in-memory list of six betting modalities, each with a hard-coded UUID so that
 * ids stay the same across calls and app runs.
 */
package com.ab.app.services

import com.ab.app.dataClass.Modality
import com.ab.app.dataClass.ModalityResponse
import java.util.UUID

class ModalityService {
    suspend fun getModalities(): ModalityResponse {
        // maxChar is 3 for the CENTENA pair, 2 for the DEZENA pair and 4 for the MILHAR pair, and
        // each inverted variant shares the length of its base modality.
        val modalities = mutableListOf<Modality>()
        modalities.add(
            Modality(
                id = UUID.fromString("d7d397bd-40cd-42fc-a991-c7dc5c3f4edf"),
                description = "CENTENA",
                maxChar = 3
            )
        )
        modalities.add(
            Modality(
                id = UUID.fromString("74c72267-b3c4-412f-a6f0-fa7959a5382a"),
                description = "CENTENA INVERTIDA",
                maxChar = 3
            )
        )
        modalities.add(
            Modality(
                id = UUID.fromString("270598e0-9e11-4a01-b059-086d6954b8fc"),
                description = "DEZENA",
                maxChar = 2
            )
        )
        modalities.add(
            Modality(
                id = UUID.fromString("4f062bb8-a278-4b3a-8535-2e8005372725"),
                description = "DEZENA INVERTIDA",
                maxChar = 2
            )
        )
        modalities.add(
            Modality(
                id = UUID.fromString("daa95a3b-110f-4027-8e7d-7110e1a93bb3"),
                description = "MILHAR",
                maxChar = 4
            )
        )
        modalities.add(
            Modality(
                id = UUID.fromString("3832ece0-9294-414b-830f-7bc40982aac3"),
                description = "MILHAR INVERTIDO",
                maxChar = 4
            )
        )
        // A new list is built on every call, so a caller changing its result does not affect later
        // calls.
        return ModalityResponse(modalities)
    }

}
