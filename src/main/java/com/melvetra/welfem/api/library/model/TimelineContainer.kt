/*
 * Serializable page of timeline posts with its offset, limit and next-page markers.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.serialization.Serializable

/**
 * A missing post key decodes to an empty list.
 */
@Serializable
data class TimelineContainer(
  val offset: Int,
  val limit: Int,
  val hasNext: Boolean?,
  val post: List<TimelinePost> = emptyList(),
  val nextPage: String?,
  val status: Boolean,
)
