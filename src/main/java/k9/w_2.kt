package k9

class w_2(
    private val jClass: Class<*>,
    private val moduleName: String
) : g {

    override fun b(): Class<*> = jClass

    /**
     * Equality and hash use only the class; moduleName is ignored.
     */
    override fun equals(other: Any?): Boolean =
        other is w_2 && this.jClass == (other.jClass)

    override fun hashCode(): Int =
        jClass.hashCode()

    override fun toString(): String =
        "$jClass (Kotlin reflection is not available)"
}
