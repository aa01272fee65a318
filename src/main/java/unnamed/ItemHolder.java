package unnamed;

public class ItemHolder {
    public BoundsHolder captionStyle;
    
    public BoundsHolder valueStyle;

    public String caption;

    /**Owner class**/
    final CardParser owner;

    /**
     * Only the owner is set. Both styles and the caption start null.
     */
    public ItemHolder(CardParser theOne) {
        this.owner   = theOne;
    }
}
