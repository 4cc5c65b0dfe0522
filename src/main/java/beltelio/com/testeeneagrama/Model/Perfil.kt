/*
 * Bundles thirteen read-only text fields into one Serializable value.
 */
package beltelio.com.testeeneagrama.Model

import java.io.Serializable

/**
 * Unlike Comment and Like, every field here is non-null and has no default, so callers must supply
 * all thirteen strings.
 */
class Perfil(
    val resume: String,
    val positiveResume: String,
    val negativeResume: String,
    val market: String,
    val points: String,
    val attention: String,
    val people: String,
    val positive1: String,
    val positive2: String,
    val positive3: String,
    val negative1: String,
    val negative2: String,
    val negative3: String
) : Serializable
