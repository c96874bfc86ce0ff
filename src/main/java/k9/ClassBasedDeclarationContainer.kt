/*
 * Exposes, through jClass, the Java class that a container's declarations come from.
 */
package k9

/** A declaration container backed by a Java class (what [PackageReference] implements). */
interface ClassBasedDeclarationContainer {
    val jClass: Class<*>
}
