/*
 * Declares an annotation that carries an array of strings.
 */
package co.cytero.common.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * It applies only to annotation classes, and SOURCE retention keeps it out of class files.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class CyteroStringDef(
    val value: Array<String>
)
