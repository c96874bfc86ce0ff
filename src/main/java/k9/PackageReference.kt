/*
 * Stands for a package-level container by the Java class behind it. toString gives that class
 * followed by a note that Kotlin reflection is unavailable.
 */
package k9

class PackageReference(
    override val jClass: Class<*>,
    private val moduleName: String
) : ClassBasedDeclarationContainer {

    /**
     * Equality and hash use only the class; moduleName is ignored.
     */
    override fun equals(other: Any?): Boolean =
        other is PackageReference && this.jClass == (other.jClass)

    /**
     * Matches equals, so references to one class hash alike whatever their module.
     */
    override fun hashCode(): Int =
        jClass.hashCode()

    override fun toString(): String =
        "$jClass (Kotlin reflection is not available)"
}
