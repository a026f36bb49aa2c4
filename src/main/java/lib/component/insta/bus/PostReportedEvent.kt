/*
 * Wraps a reported Post so bus subscribers can react to it.
 */
package lib.component.insta.bus

import lib.common.datasource.entity.old.insta.Post

class PostReportedEvent(val post: Post)
