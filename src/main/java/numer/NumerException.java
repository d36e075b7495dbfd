package numer;

/**
 * Vyjimka numerickych metod pri prekroceni max.poctu iteraci,
 * nese dosazenou hodnotu funkce.
 */
public class NumerException extends Exception {
    private final double value;

    NumerException(String message, double value) {
        super(message);
        this.value = value;
    }

    /**
     * @return nejlepsi dosazena hodnota funkce
     */
    public double getValue() {
        return value;
    }
}
