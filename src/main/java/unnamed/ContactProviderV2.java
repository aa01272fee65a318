package unnamed;

/**
 * The contacts back end chosen for GlobalCounter.count 1 (devices whose maker name holds "omap").
 * Nothing the callers use differs from ContactProviderV1, so it works the same way.
 */
public class ContactProviderV2 extends ContactProviderV1 {
}
