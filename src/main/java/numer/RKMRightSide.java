package numer;

/**
 * Rozhraní definující pravou stranu soustavy diferenciálních rovnic prvního řádu
 * y' = f(x, y) pro metodu Numer.m_RKM.
 *
 */
public interface  RKMRightSide {

    /**
     * Vyhodnotí pravé strany soustavy rovnic.
     * 
     * @param no - (vstupní) počet rovnic soustavy.
     * @param x - (vstupní) hodnota nezávisle proměnné x
     * @param y - (vstupní) pole hodnot hledaných funkcí
     * @param f - (výstupní) pole derivací hledaných funkcí
     * @param ud - (vstupní) uživatelsky definované parametry
     */
     public void fkt(int no, double x, double[] y, double[] f, double[] ud); 
    
}
