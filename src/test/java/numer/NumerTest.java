/*
 * Exercises the static routines of Numer on problems with known answers: an ODE integrator, three
 * minimizers, Newton's method for systems, Gaussian elimination and Bairstow root finding.
 * Numer.setItmaxFmin changes a limit shared by the minimizer calls across tests, so each test that
 * minimizes sets it before calling. The minimizers work in place on the passed array, which holds
 * the result afterwards, and throw NumerException when the limit is reached.
 */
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
    Numer.m_RKM(new ZkRKM(), 1, 0, 1, y, 1e-5, true, k);
    // With y starting at 1 and k = {2}, the end value is compared with e^2.
    assertEquals(Math.exp(2), y[0], 1e-3);
    // y' = -2xy: krok s prilis velkou chybou se zkrati a opakuje, vysledek je v xkon
    double[] g = {1};
    // With y(0) = 1 the exact solution is exp(-x^2), so y(2) = exp(-4).
    Numer.m_RKM((n, x, z, f, d) -> f[0] = -2 * x * z[0], 1, 0, 2, g, 1e-5, true, null);
    assertEquals(Math.exp(-4), g[0], 1e-5);
  }

  @Test
  public void minimalizaceRosenbrockovyFunkce() throws NumerException {
    ZkFmin fi = new ZkFmin();
    Numer.setItmaxFmin(2000);
    // All three minimizers must reach (1, 1). m_Rosenbrock takes the method reference fi::f
    // instead of the object, and m_Fmin1 starts from (-1.2, 1) instead.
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
  public void rosenbrockKonciAzVMinimu() throws NumerException {
    // Minimum at (0, 5), with value 0.
    FminRightSide oddelena = x -> x[0] * x[0] + (x[1] - 5) * (x[1] - 5);
    FminRightSide parabola = x -> {         // nejmensi ctverce paraboly 1 + 2x + 0.5x^2
      double s = 0;
      // The data come exactly from 1 + 2x + 0.5x^2 at x = 1..6, so the sum is zero only at a = (1,
      // 2, 0.5).
      for (int i = 1; i <= 6; i++) s += Math.pow(x[0] + x[1] * i + x[2] * i * i - (1 + 2 * i + 0.5 * i * i), 2);
      return s;
    };
    Numer.setItmaxFmin(2000);
    for (int metoda = 0; metoda < 2; metoda++) {
      double[] x = {0, 0};
      double[] a = {1, 1, 1};
      if (metoda == 0) {
        Numer.m_Fmin(oddelena, 2, x, 1e-5);
        Numer.m_Fmin(parabola, 3, a, 1e-5);
      } else {
        Numer.m_Rosenbrock(oddelena::f, 2, x, 1e-5);
        Numer.m_Rosenbrock(parabola::f, 3, a, 1e-5);
      }
      assertArrayEquals(new double[] {0, 5}, x, 1e-3);
      assertArrayEquals(new double[] {1, 2, 0.5}, a, 1e-3);
    }
  }

  @Test
  public void prekroceniIteraciNeseDosazenouHodnotu() {
    ZkFmin fi = new ZkFmin();
    double[] start = {-5, 2};
    // Five iterations from (-5, 2) are expected to be too few, so each of the three methods must
    // throw.
    Numer.setItmaxFmin(5);
    for (int metoda = 0; metoda < 3; metoda++) {
      double[] x = start.clone();
      try {
        if (metoda == 0) Numer.m_Fmin(fi, 2, x, 5e-5);
        if (metoda == 1) Numer.m_Rosenbrock(fi::f, 2, x, 5e-5);
        if (metoda == 2) Numer.m_Fmin1(fi, 2, x, 5e-5);
        fail("bez NumerException, metoda " + metoda);
      } catch (NumerException ex) {
        // The carried value must improve on the start. For the first two methods it must also
        // equal f at the array left behind, so x holds the best point reached.
        assertTrue(ex.getValue() < fi.f(start));
        if (metoda < 2) assertEquals(fi.f(x), ex.getValue(), 0);
      }
    }
  }

  @Test
  public void newtonResiSoustavu() throws NumerException {
    // The circle x^2 + y^2 = 5 and the line x - y = 1 meet at (2, 1) and (-1, -2); the start point
    // decides which one is found.
    NewtonRightSide kruhAPrimka = (x, ff) -> {
      ff[0] = x[0] * x[0] + x[1] * x[1] - 5;
      ff[1] = x[0] - x[1] - 1;
    };
    double[] x = {3, 2};
    // A positive return is expected on success, and -1 when no solution is found (see bezX1).
    assertTrue(Numer.m_Newton(kruhAPrimka, 2, 2, 2, new int[] {0, 1}, x, 1e-8, 0.5) > 0);
    assertArrayEquals(new double[] {2, 1}, x, 1e-6);
    x = new double[] {-1, -1};                // zaporne nezname
    assertTrue(Numer.m_Newton(kruhAPrimka, 2, 2, 2, new int[] {0, 1}, x, 1e-8, 0.5) > 0);
    assertArrayEquals(new double[] {-1, -2}, x, 1e-6);

    // With x0 = 2 the equation 2*x1^2 = 18 gives x1 = ±3. The sign of the start value picks 3 or
    // -3, also through the instance method Newton.
    NewtonRightSide jenX1 = (z, ff) -> ff[0] = z[0] * z[1] * z[1] - 18;
    x = new double[] {2, 1};                  // resi se jen x1, x0 = 2 zustava
    assertTrue(Numer.m_Newton(jenX1, 1, 2, 1, new int[] {1}, x, 1e-8, 0.5) > 0);
    assertArrayEquals(new double[] {2, 3}, x, 1e-6);
    x = new double[] {2, -1};
    assertTrue(new Numer().Newton(jenX1, 1, 2, 1, new int[] {1}, x, 1e-8, 0.5) > 0);
    assertArrayEquals(new double[] {2, -3}, x, 1e-6);

    // z0 - 1 and z0 + 1 cannot both vanish, so Newton must return -1.
    NewtonRightSide bezX1 = (z, ff) -> {
      ff[0] = z[0] - 1;
      ff[1] = z[0] + 1;
    };
    assertEquals(-1, Numer.m_Newton(bezX1, 2, 2, 2, new int[] {0, 1}, new double[] {3, 2}, 1e-8, 0.5));
  }

  @Test
  public void gaussResiSoustavuAOdmitneSingularni() {
    // Each row holds three coefficients followed by the right-hand side. The solution is (2, 3,
    // -1); row one checks as 4 + 3 + 1 = 8.
    double[][] a = {{2, 1, -1, 8}, {-3, -1, 2, -11}, {-2, 1, 2, -3}};
    double[] b = new double[3];
    assertEquals(1, Numer.m_Gauss(3, a, b));
    assertArrayEquals(new double[] {2, 3, -1}, b, 1e-9);
    // The second row is twice the first, so elimination fails and returns -1.
    double[][] singularni = {{1, 2, 3, 1}, {2, 4, 6, 2}, {1, 0, 1, 3}};
    assertEquals(-1, Numer.m_Gauss(3, singularni, b));
  }

  @Test
  public void bairstowNajdeKoreny() {
    // Coefficients run from the constant term up.
    double[] kubicka = {-6, 11, -6, 1};          // (x-1)(x-2)(x-3)
    // Rows 1 to 3 of the result each hold one root as its real and imaginary parts. reziduum
    // evaluates the polynomial at such a root and returns the real and imaginary parts of the
    // value.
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
    // x^3 - 1 has the roots 1 and -1/2 ± i*sqrt(0.75), so the sorted imaginary parts are
    // -sqrt(0.75), 0 and sqrt(0.75).
    double[] im = {k[1][1], k[2][1], k[3][1]};
    Arrays.sort(im);
    assertArrayEquals(new double[] {-Math.sqrt(0.75), 0, Math.sqrt(0.75)}, im, 1e-6);
    for (int i = 1; i < 4; i++) {
      double[] r = Numer.reziduum(k[i][0], k[i][1], tretiOdmocniny);
      assertEquals(0, Math.hypot(r[0], r[1]), 1e-6);
    }
  }
}
