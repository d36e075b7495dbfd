package numer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/**
 * Testy metod knihovny Numer.
 */
public class NumerTest {

  @Test
  public void rkmResiExponencialu() {
    double[] y = {1};
    double[] k = {2};
    Numer.m_RKM(new ZkRKM(), 1, 0, 1, y, 5e-3, true, k);
    assertEquals(Math.exp(2), y[0], 1e-3);
  }

  @Test
  public void minimalizaceRosenbrockovyFunkce() throws NumerException {
    ZkFmin fi = new ZkFmin();
    Numer.setItmaxFmin(2000);
    double[] x = {-5, 2};
    Numer.m_Fmin(fi, 2, x, 5e-5);
    assertArrayEquals(new double[] {1, 1}, x, 1e-2);
    x = new double[] {-5, 2};
    Numer.m_Rosenbrock(fi::f, 2, x, 5e-5);
    assertArrayEquals(new double[] {1, 1}, x, 1e-2);
    x = new double[] {-1.2, 1};
    Numer.m_Fmin1(fi, 2, x, 1e-5);
    assertArrayEquals(new double[] {1, 1}, x, 1e-2);
  }

  @Test
  public void prekroceniIteraciNeseDosazenouHodnotu() {
    ZkFmin fi = new ZkFmin();
    double[] start = {-5, 2};
    Numer.setItmaxFmin(5);
    for (int metoda = 0; metoda < 3; metoda++) {
      double[] x = start.clone();
      try {
        if (metoda == 0) Numer.m_Fmin(fi, 2, x, 5e-5);
        if (metoda == 1) Numer.m_Rosenbrock(fi::f, 2, x, 5e-5);
        if (metoda == 2) Numer.m_Fmin1(fi, 2, x, 5e-5);
        fail("bez NumerException, metoda " + metoda);
      } catch (NumerException ex) {
        assertTrue(ex.getValue() < fi.f(start));
        if (metoda < 2) assertEquals(fi.f(x), ex.getValue(), 0);
      }
    }
  }

  @Test
  public void newtonResiSoustavu() throws NumerException {
    NewtonRightSide kruhAPrimka = (x, ff) -> {
      ff[0] = x[0] * x[0] + x[1] * x[1] - 5;
      ff[1] = x[0] - x[1] - 1;
    };
    double[] x = {3, 2};
    assertTrue(Numer.m_Newton(kruhAPrimka, 2, 2, 2, new int[] {0, 1}, x, 1e-8, 0.5) > 0);
    assertArrayEquals(new double[] {2, 1}, x, 1e-6);

    NewtonRightSide bezX1 = (z, ff) -> {
      ff[0] = z[0] - 1;
      ff[1] = z[0] + 1;
    };
    assertEquals(-1, Numer.m_Newton(bezX1, 2, 2, 2, new int[] {0, 1}, new double[] {3, 2}, 1e-8, 0.5));
  }

  @Test
  public void gaussResiSoustavuAOdmitneSingularni() {
    double[][] a = {{2, 1, -1, 8}, {-3, -1, 2, -11}, {-2, 1, 2, -3}};
    double[] b = new double[3];
    assertEquals(1, Numer.m_Gauss(3, a, b));
    assertArrayEquals(new double[] {2, 3, -1}, b, 1e-9);
    double[][] singularni = {{1, 2, 3, 1}, {2, 4, 6, 2}, {1, 0, 1, 3}};
    assertEquals(-1, Numer.m_Gauss(3, singularni, b));
  }

  @Test
  public void bairstowNajdeKoreny() {
    double[] kubicka = {-6, 11, -6, 1};          // (x-1)(x-2)(x-3)
    double[][] k = Numer.m_Bairstow(kubicka, -1, -1);
    double[] re = {k[1][0], k[2][0], k[3][0]};
    Arrays.sort(re);
    assertArrayEquals(new double[] {1, 2, 3}, re, 1e-6);
    for (int i = 1; i < 4; i++) {
      assertEquals(0, k[i][1], 0);
      assertEquals(0, Numer.reziduum(k[i][0], k[i][1], kubicka)[0], 1e-6);
    }

    double[] tretiOdmocniny = {-1, 0, 0, 1};     // x^3 - 1
    double[][] rez = Numer.reziduum(new double[4], new double[4], tretiOdmocniny);
    k = Numer.m_Bairstow(tretiOdmocniny, -1, -1);
    double[] im = {k[1][1], k[2][1], k[3][1]};
    Arrays.sort(im);
    assertArrayEquals(new double[] {-Math.sqrt(0.75), 0, Math.sqrt(0.75)}, im, 1e-6);
    for (int i = 1; i < 4; i++) {
      double[] r = Numer.reziduum(k[i][0], k[i][1], tretiOdmocniny);
      assertEquals(0, Math.hypot(r[0], r[1]), 1e-6);
    }
  }
}
