/*
 * Checks how MyExpression parses and evaluates text expressions: operator priority, unary minus,
 * functions, constants, scientific notation and error reporting. vypocti gives every expression
 * the variables z = 2 and xx5 = 3.5, plus a user function dvakrat that doubles its argument.
 */
package myexpression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Testy vyhodnoceni vyrazu MyExpression.
 */
public class MyExpressionTest {

  private static double vypocti(String vyraz) throws InterpretException {
    MyExpression ex = new MyExpression("z", 2.0, "xx5", 3.5);
    ex.setFunction("dvakrat", x -> 2 * x);
    return ex.calculate(vyraz);
  }

  @Test
  public void prioritaOperaciAZavorky() throws InterpretException {
    assertEquals(7, vypocti("1+2*3"), 0);
    assertEquals(9, vypocti("(1+2)*3"), 0);
    // Powers chain left to right: (2^3)^2 = 64, whereas 2^(3^2) would be 512.
    assertEquals(64, vypocti("2^3^2"), 0);
    assertEquals(2, vypocti("8/2/2"), 0);
    assertEquals(2, vypocti("-3+5"), 0);
    // Nested brackets: 2 + xx5 = 5.5, z*5.5 = 11, so the result is 1 + 2*12 = 25.
    assertEquals(25, vypocti("1+2*(1+z*(1*(2+xx5)))"), 0);
  }

  @Test
  public void minusPredOperandem() throws InterpretException {
    // Unary minus binds to the operand before the next operator: -z+5 = 3, not -(z+5) = -7.
    assertEquals(3, vypocti("-z+5"), 0);
    assertEquals(-9, vypocti("-(1+z)*3"), 0);
    assertEquals(-4, vypocti("-dvakrat(z)"), 0);
    assertEquals(-6, vypocti("2*-3"), 0);
    assertEquals(0.5, vypocti("2^-1"), 0);
    assertEquals(-4, vypocti("z*-z"), 0);
    assertEquals(Math.exp(-2) * 3.5, vypocti("xx5*exp(-z)"), 1e-9);
  }

  @Test
  public void funkceAVedeckyZapis() throws InterpretException {
    assertEquals(5, vypocti("sqrt(16)+ln(e^1)"), 1e-9);
    // Function names are matched regardless of case.
    assertEquals(1, vypocti("SIN(pi/2)"), 1e-9);
    assertEquals(6, vypocti("dvakrat(1+z)"), 0);
    assertEquals(0.003, vypocti("1.5E-3*2"), 1e-15);
    assertEquals(3000, vypocti("1.5e+3*2"), 0);
    // A lone e is the constant, not an exponent marker, so e-1 is about 1.718.
    assertEquals(1.7182818284, vypocti("e-1"), 1e-12);
    assertEquals(5.7182818284, vypocti("z+e+1"), 1e-12);
  }

  @Test
  public void vnitrniPromenneZavorekSeVzdyUklidi() throws InterpretException {
    // _x0 drzi hodnotu zavorky (1+z) jen behem vyhodnoceni, i po chybe se uklidi
    MyExpression ex = new MyExpression("z", 2.0);
    ex.evaluate("(1+z)*2");
    ex.evaluate("(1+z)*2");
    // Only _x0 and the expression with the unknown w may throw. Any other outcome must equal 6, so
    // a leftover _x0 holding 3 would fail.
    for (String vyraz : new String[] {"_x0", "(1+z)*w", "(1+z)*2", "_x0"}) {
      try {
        assertEquals(vyraz, 6, ex.calculate(vyraz), 0);
      } catch (InterpretException e) {
        assertTrue(vyraz, vyraz.equals("_x0") || vyraz.contains("w"));
      }
    }
  }

  @Test
  public void chybyVyvolajiInterpretException() {
    for (String vyraz : new String[] {"1+w", "neznama(2)", "(1+2", "sin(1))"}) {
      MyExpression ex = new MyExpression();
      // A fresh instance reports isNoMessage before any calculation.
      assertTrue(ex.isNoMessage());
      try {
        ex.calculate(vyraz);
        fail("bez vyjimky: " + vyraz);
      } catch (InterpretException e) {
        assertTrue(e.getMessage(), e.getMessage() != null);
      }
    }
  }
}
