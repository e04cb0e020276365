/*
 * An ItemExtra that carries one style number for an ad row.
 */
package unnamed;

/** An ad entry; style 5 has its own row layout. */
public class AdItem extends ItemExtra {
	public int style;
}
