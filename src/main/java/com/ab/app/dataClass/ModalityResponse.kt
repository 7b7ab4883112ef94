/*
 * Wraps a list of modalities as a single response object.
 */
package com.ab.app.dataClass

data class ModalityResponse(val modalities: List<Modality>)
