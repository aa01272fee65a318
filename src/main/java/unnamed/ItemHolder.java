package unnamed;

public class ItemHolder {
    public BoundsHolder primaryImage;
    
    public BoundsHolder secondaryImage;

    public String label;

    /**Owner class**/
    final CardParser owner;

    /**
     * Only the owner is set. Both images and the label start null.
     */
    public ItemHolder(CardParser theOne) {
        this.owner   = theOne;
    }
}
