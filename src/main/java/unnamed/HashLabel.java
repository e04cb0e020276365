/*
 * Pairs a hash value with its label text; both start as null.
 */
package unnamed;

/** A label kept for a document by the hash of its id. */
public class HashLabel {
	public Integer hash;
	public String label;
}
