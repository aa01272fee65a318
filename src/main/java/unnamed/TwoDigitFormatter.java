/*
 * Formats an int as at least two digits with a leading zero, so 7 becomes 07 and 123 stays 123.
 */
package unnamed;

import java.util.Formatter;

public final class TwoDigitFormatter implements ItemLabelProvider
{
    final StringBuilder buffer = new StringBuilder();
    final Formatter formatter = new Formatter(this.buffer);
    final Object[] args = new Object[1];

    @Override
    public String getLabel(int value) {
        this.args[0] = Integer.valueOf(value);
        // The buffer, formatter and args array are reused on every call, so two threads sharing
        // one instance would overwrite each other's text.
        this.buffer.delete(0, this.buffer.length());
        this.formatter.format("%02d", this.args);
        return this.formatter.toString();
    }
}
