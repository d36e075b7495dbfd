/*
 * Runs Regrese.vypocet without the window, setting its fields and data directly, and checks fitted
 * parameters and labelled numbers in the returned text. The helper regrese sets what
 * HlavniOkno.vypocet sets: reset first, then relation, method and criterion 0, with two start
 * parameters of 1. Tests that need more parameters overwrite nPar and a afterwards. cislo reads
 * the first whitespace-separated number after a label.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Testy vypoctu Regrese.vypocet na datech zadanych primo.
 */
public class RegreseTest {

  static final double[][] BODY = {{1, 3.1, 1}, {2, 4.9, 1}, {3, 7.2, 1}, {4, 8.8, 2}, {5, 11.1, 1}};

  /** Regrese se dvema parametry, pocatecnimi hodnotami 1 1 a kriteriem 0 */
  static Regrese regrese(int nVztahu, String vztah, boolean isImplicit, int nMetoda) {
    Regrese r = new Regrese();
    r.reset();
    r.kriteria = HlavniOkno.KRITERIA;
    r.nVztahu = nVztahu;
    r.vztah = vztah;
    r.isImplicit = isImplicit;
    r.nMetoda = nMetoda;
    r.nKriteria = 0;
    r.nPar = 2;
    r.a = new double[] {1, 1};
    return r;
  }

  static double cislo(String tx, String popis) {
    // The number is taken right after the label; for example "a0 = 1.06 ..." with the label "a0 ="
    // yields 1.06.
    int i = tx.indexOf(popis) + popis.length();
    return Double.parseDouble(tx.substring(i).trim().split("\\s+")[0]);
  }

  @Test(timeout = 30000)    // pri prekroceni iteraci by Regrese otevrela dialog
  public void rosenbrockNaPrimceNeprekrociLimitIteraci() {
    // Method 0 is Rosenbrock, matching the order of the window's method combo.
    Regrese r = regrese(1, "a0 + a1*x", false, 0);
    // Every point passes its weight, including weight 2 on the fourth point.
    for (double[] b : BODY) r.sd.pridejData(b[0], b[1], b[2]);
    String tx = r.vypocet()[0];
    assertEquals(1.066, r.a[0], 2e-3);
    assertEquals(1.974, r.a[1], 2e-3);
    assertTrue(tx, tx.contains(" a1 = "));
  }

  @Test(timeout = 30000)
  public void rosenbrockNaParaboleKonciJakoNelderMead() {
    Regrese r = regrese(2, "a0 + a1*x + a2*x^2", false, 0);
    // The helper sets two parameters, so the quadratic needs nPar and a replaced before any data
    // is added.
    r.nPar = 3;
    r.a = new double[] {1, 1, 1};
    double[] y = {3.53, 7.09, 11.87, 16.73, 23.14, 30.78, 38.77, 49.5};
    for (int i = 0; i < y.length; i++) r.sd.pridejData(i + 1, y[i]);
    r.vypocet();
    assertEquals(1.58447, r.a[0], 2e-3);
    assertEquals(1.65911, r.a[1], 2e-3);
    assertEquals(0.534345, r.a[2], 2e-4);
  }

  @Test
  public void implicitniVztahDavaStejneD2JakoExplicitni() {
    // Both use relation 21 with Nelder-Mead. The implicit y-a0-a1*x is zero exactly where the
    // explicit a0+a1*x equals y, so D2 must agree.
    Regrese imp = regrese(21, "y-a0-a1*x", true, 1);
    Regrese exp = regrese(21, "a0+a1*x", false, 1);
    for (double[] b : BODY) {
      imp.sd.pridejData(b[0], b[1]);
      exp.sd.pridejData(b[0], b[1]);
    }
    String txImp = imp.vypocet()[0];
    String txExp = exp.vypocet()[0];
    assertEquals(0.997305, cislo(txImp, "Koef.determinace D2:"), 1e-6);
    assertEquals(cislo(txExp, "Koef.determinace D2:"), cislo(txImp, "Koef.determinace D2:"), 1e-6);
    assertEquals(0.03567, cislo(txImp, "Rozptyl:"), 1e-5);
  }

  @Test
  public void vyrazKteryNejdeVycislitNeniNula() {
    Regrese r = regrese(21, "a0+b*x", false, 1);
    try {
      // fce is evaluated inside the fail message, so fail is reached only if fce returns instead
      // of throwing for the unknown name b.
      fail("bez vyjimky: " + r.fce(2));
    } catch (IllegalArgumentException ex) {
      assertTrue(ex.getMessage(), ex.getMessage().contains("b"));
    }
  }

  @Test
  public void ostatniKriteriaVypisujiVsechSest() {
    Regrese r = regrese(1, "a0 + a1*x", false, 1);
    for (double[] b : BODY) r.sd.pridejData(b[0], b[1]);
    String tx = r.vypocet()[0];
    String ostatni = tx.substring(tx.indexOf("Ostatní regresní kriteria:"));
    // Each of the six names must appear after the heading, followed by a colon, whichever
    // criterion was fitted.
    for (String k : HlavniOkno.KRITERIA) assertTrue(k, ostatni.contains(k + ":"));
  }

  @Test
  public void bodyBezVahyMajiVahuJedna() {
    Regrese bezVah = regrese(1, "a0 + a1*x", false, 1);
    Regrese vahy = regrese(1, "a0 + a1*x", false, 1);
    for (double[] b : BODY) {
      // Two-argument pridejData must behave exactly like weight 1.0; the whole results text is
      // compared.
      bezVah.sd.pridejData(b[0], b[1]);
      vahy.sd.pridejData(b[0], b[1], 1.0);
    }
    assertEquals(vahy.vypocet()[0], bezVah.vypocet()[0]);
  }
}
