package k9

/** A declaration container backed by a Java class (what [w_2] implements). */
interface g {
    fun b(): Class<*>
}
