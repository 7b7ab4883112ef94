/*
 * Describes a modality by id, description and a maximum character count.
 */
package com.ab.app.dataClass

import java.util.UUID

data class Modality(val id: UUID, val description: String, val maxChar: Int)
