package unnamed;

/**
 * The postal address of a gathering: the same parts as a contact's address, held for the
 * gathering it belongs to.
 */
public class Address2 extends ContactAddress {
	/** Owner class **/
	final ConferenceContent owner;

	public Address2(ConferenceContent owner) {
		this.owner = owner;
	}
}
