/*
 * Pairs an int kind with a symbol string, printed inside angle brackets, so a symbol "x" shows as
 * <x>.
 */
package app.assetpack;

/**
 * Named marker object, compared by identity.
 */
public final class Symbol {
    public final int kind;
    public final String symbol;

    public Symbol(int kind, String symbol) {
        this.kind = kind;
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
