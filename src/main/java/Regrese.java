import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import myexpression.InterpretException;
import myexpression.MyExpression;

import numer.FminRightSide;
import numer.Numer;
import numer.NumerException;

import static java.lang.Math.abs;
import static java.lang.Math.exp;
import static java.lang.Math.log;
import static java.lang.Math.log10;
import static java.lang.Math.max;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

/**
 * Regrese dat ze sady SadaDat minimalizaci zvoleneho regresniho kriteria.
 * Vysledky a hodnoty ostatnich kriterii se vraci jako text.
 */
public class Regrese implements FminRightSide
{
  String nazev;	// muze se tisknout
  String vztah;   // muze se tisknout
  String[] kriteria;

  int nBodu, nVztahu, nPar, nKriteria, nMetoda;
  boolean isImplicit;        // vztah je zadan implicitne jako f(x,y,a)
  boolean nekonverg;      // dopocet y z implicitniho vztahu nekonverguje
  double fMin;            // minimum regresniho kriteria
  double sumaCtvercu;			// suma ctvercu rezidui, pocita se ve fci f()
  double yPrumer, xPrumer;
  double sumaCtvercuyOdch;
  double sumaRez;
  double varPar;
  double y;
  double[] a;      // parametry
  double[] inta; // intervaly
  double[] wn;   // normalizovane vahy (protoze se vstupni vahy ww ze sady dat nebudou normovat)
  double[][] dVyp;	// body vypoctech hodnot, vystup pro grafy
  double[][] jacob;
  double[][] jTj;
    
  SadaDat sd = new SadaDat();
  MyExpression myPret = new MyExpression();
  Component parComp;


 /**
  * Konstruktor
  * @param nazev regrese
  */
  public Regrese( String nazev )
  {this.nazev = nazev;}

/**
 * Konstruktor
 */
  public Regrese()
  {}


/**
 * Vynuluje nastaveni a data regrese.
 */
  public void reset() 
  {
  nazev = "";
  vztah = "";
  nVztahu = -1; // výchozí hodnota, žádný vztah není vybrán
  nBodu = 0;  
  nPar = 0;
  nKriteria = -1;
  sd.smazData();
  a = null;
  wn = null;
  }


  /**
   * Provede výpočet všech regresních parametrů, vrátí vše v textovém stringu
   * @return string vystupu
   */
  public String[] vypocet() {
    String tx = "";	        // vystupni string zobrazeny na hl. obrazovce
    String txSouhrn = "";   // --"--  aktualního výpočtu uložen do souhrnného listu
    // vysl[0] is the text for the main screen and vysl[1] the summary, which also lists weights;
    // on a failed minimisation or expression both hold the same error message.
    String[] vysl = new String[2];
    double ac = 1e-5;         // přesnost pro fmin

    double z;
    int iter;

    // With no data points both averages below become NaN, since they divide by zero.
    nBodu = sd.yy.size();

    yPrumer = 0.0;
    xPrumer = 0.0;
    for (int i = 0; i < nBodu; i++) {
      yPrumer += sd.yy.get(i);
      xPrumer += sd.xx.get(i);
    }

    yPrumer = yPrumer / nBodu;
    xPrumer = xPrumer / nBodu;

    sumaCtvercuyOdch = 0.0;
    for (int i = 0; i < nBodu; i++) {
      sumaCtvercuyOdch += (sd.yy.get(i)-yPrumer) * (sd.yy.get(i)-yPrumer);
    }


    try {
          // The limit grows with the square root of the parameter count: nPar = 2 gives 3535
          // iterations, nPar = 3 gives 4330, nPar = 4 gives 5000 and nPar = 5 gives 5590.
          Numer.setItmaxFmin( (int)(sqrt(nPar) * 2500) );
          if (nMetoda == 0) {
            fMin = Numer.m_Fmin(this, nPar, a, ac);
          }
          if (nMetoda == 1) {
            fMin = Numer.m_Fmin1(this, nPar, a, ac);
          }
          iter = Numer.getIterFmin();
          // sumaCtvercu is left by the last f() call made inside the minimisation, so this must
          // follow it. The divisor is the degrees of freedom, and nBodu equal to nPar divides by
          // zero.
          varPar = sumaCtvercu / (nBodu - nPar);
    } catch (NumerException | IllegalArgumentException ex) {    // i vyraz, ktery nejde vycislit
      JOptionPane.showMessageDialog(parComp, "Chyba výpočtu!\n " + ex.getMessage(),"Minimalizace",JOptionPane.ERROR_MESSAGE);
      vysl[0] = "Došlo k chybě: " + ex.getMessage() + "\n";
      vysl[1] = vysl[0];
      return vysl;
    }

    // Needs varPar from above for the confidence intervals. For implicit relations, dopoctiY then
    // fills dVyp for the graph.
    dopoctyStatistiky();
    if (isImplicit) {
      dopoctiY();
    }
    
    tx = "Název: " + nazev + "\n";
    tx = tx + "Vztah: " + vztah;
    if (isImplicit) tx = tx + "   implicitní f(x,y,a)";
    tx = tx + "\n";
    tx = tx + "Regresní kriterium: " + kriteria[nKriteria] + "\n";
    tx = tx + "Min. kriterium: " + String.format("%e      iterací: %d%n", fMin, iter);			
    // D2 = 1 - residual sum of squares / sum of squares of y about its mean; e.g. 2 / 50 gives
    // 0.96.
    tx = tx + "Koef.determinace D2: " + String.format("%8.6f     yPrůměr: %f%n",1 - sumaCtvercu / sumaCtvercuyOdch , yPrumer);
    tx = tx + "Rozptyl: " + String.format("%9.4g                xPrůměr: %f%n", varPar, xPrumer);
    tx = tx + "Suma reziduí: " + String.format("%f%n", sumaRez);

    for (int i = 0; i < nPar; i++) {
      if (!isImplicit) {
        tx = tx + String.format(" a%d = %10.6g  +-%9.5g%n", i, a[i], inta[i]);
      } else {
        tx = tx + String.format(" a%d = %10.6g  +- ?%n", i, a[i]);
      }
    }
    tx = tx + (nMetoda == 0 ? "Metoda: Rosenbrock" : "Metoda: Nelder-Mead");
    txSouhrn = tx;

    // hlavicka tabulky hodnot
    if (!isImplicit) {
      tx = tx + "\n          x              y          yvyp           delta   delta(%)\n";
      txSouhrn = txSouhrn + "\n          x              y          yvyp           delta   delta(%)      wi\n";
    } else {
      tx = tx + "\n          x              y        f(x,y,a)   rel(%)\n";
      txSouhrn = txSouhrn + "\n          x              y            yvyp        f(x,y,a)    rel(%)      wi\n";
    }

    // tabulka hodnot
    for (int i = 0; i < nBodu; i++) {
      // In implicit mode fce reads the field y, so it must hold the measured y, and z is then the
      // residual f(x,y,a) rather than a computed y.
      if (isImplicit) {
        y = sd.yy.get(i);
      }
      z = fce(sd.xx.get(i));
      if (!isImplicit) {
        // delta(%) is relative to the computed value z, while f() takes relative errors against
        // the measured y.
        tx = tx + String.format("%13.5f  %13.5f  %11.5f  %13.5f  %8.3f%n", sd.xx.get(i), sd.yy.get(i), z, sd.yy.get(i)-z, (sd.yy.get(i)-z)/z*100);
        txSouhrn = txSouhrn + String.format("%13.5f  %13.5f  %11.5f  %13.5f  %8.3f    %7.5f%n", sd.xx.get(i), sd.yy.get(i), z, sd.yy.get(i)-z, (sd.yy.get(i)-z)/z*100, sd.ww.get(i));
      } else {
        tx = tx + String.format("%13.5f  %13.5f  %11.5f  %8.3f%n", sd.xx.get(i), sd.yy.get(i), z, z/sd.yy.get(i)*100);
        txSouhrn = txSouhrn + String.format("%13.5f  %13.5f  %13.5f   %11.5f  %8.3f    %7.5f%n", sd.xx.get(i), sd.yy.get(i), dopoctiY(sd.xx.get(i)), z, z/sd.yy.get(i)*100, sd.ww.get(i));
      }
    }

    tx = tx + "\n";
    txSouhrn = txSouhrn + "\n";
    if (isImplicit && nekonverg) {
      txSouhrn = txSouhrn + "*** Nekonverguje dopočet vypočtených hodnot y !\n";
    }
    
    // Each call runs f() for every criterion, which rewrites sumaCtvercu; everything that uses it
    // has already been printed above.
    tx = tx + ostatniRezidua();
    txSouhrn = txSouhrn + ostatniRezidua();
    
    tx = tx + "\n";
    txSouhrn = txSouhrn + "\n";
    vysl[0] = tx;
		vysl[1] = txSouhrn;
    return vysl;
  }

  
  /**
   * Evaluates all six criteria at the fitted a by switching nKriteria temporarily, then restores
   * it. kriteria needs at least six entries.
   */
  private String ostatniRezidua() {
    String tr = "Ostatní regresní kriteria:\n";
    int nKriteriaPom = nKriteria;
    for (int i = 0; i < 6; i++) {
      nKriteria = i;
      tr = tr + kriteria[i] + String.format(":  %g%n", f(a));
    }
    nKriteria = nKriteriaPom;
    tr = tr + "\n";
    return tr;
  }



    /**
      *  Hodnota zvoleneho vztahu pro zadane x.
      *
      * @param x
      * @return y
      */
    public double fce(double x)
    {
    double f = 0.0;
    // nVztahu counts from 1, so 1 selects the straight line and 21 the typed expression; any other
    // value gives -999999.
    switch (nVztahu-1) {        // +1 na pocatku v paletce zbytecne
        case 0: f = a[0] + a[1] * x; break;
        case 1: f = a[0] + a[1] * x + a[2] * x * x; break;
        case 2: f = a[0] + a[1] * x + a[2] * x * x + a[3] * x * x * x; break;
        case 3: f = a[0] + a[1] * x + a[2] * x * x + a[3] * x * x * x + a[4] * x * x * x * x; break;
        case 4: f = a[0] + a[1] / x; break;
        case 5: f = a[0] + a[1] / (a[2]+x); break;
        case 6: f = exp(a[0] + a[1] / (a[2]+x)); break;
        case 7: f = a[0] + a[1] * exp(a[2] * x); break;
        case 8: f = a[0] + a[1] * pow(x, a[2]); break;
        case 9: f = a[0] * pow(x, a[1]) / (a[2] + x); break;
        case 10: f = a[0] * pow(x,1.5) / (a[1] + x); break;
        case 11: f = a[0] + a[1] / x + a[2] / x / x + a[3] / x / x / x; break;        //  a + b/x + c/x^2 + d/x^3
        case 12: f = a[0] + a[1] / x + a[2] / x / x + a[3] / x / x / x + a[4] / x / x / x / x; break;        //  a + b/x + c/x^2 + d/x^3 + e/x^4
        case 13: f = (a[0] + a[1] * x) / (1 + a[2] * x + a[3] * x * x); break;
        case 14: f = a[0] * pow(x, a[1]) / (1 + a[2] / x + a[3] / x / x); break;
        case 15: f = exp(a[0] + a[1]/x + a[2]/x/x + a[3]/x/x/x); break;
        case 16: f = exp(a[0] + a[1]/(a[4]+x) + a[2]/x/x + a[3]/x/x/x); break;
        case 17: f = exp(a[0] + a[1]/x + a[2]*log(x) + a[3]*x + a[4]*x*x); break;
        case 18: f = pow(10.0, a[0] + a[1] / x + a[2] * log10(x) + a[3]*x + a[4]*x*x); break;       // extraKOH
        case 19: f = exp(a[0] * (1/x-1/a[1]) + a[2]); break;        // extraKOH7 fit 
        // vztah zadany vyrazem, explicitni i implicitni
        case 20:
          myPret.setVariable("x", x);
          if (isImplicit) myPret.setVariable("y", y);

          // The cases fall through on purpose, binding every parameter from a(nPar-1) down to a0;
          // e.g. nPar = 3 sets a2, a1 and a0. Only nPar from 1 to 7 binds anything.
          switch(nPar-1) {
            case  6: myPret.setVariable("a6", a[6]);
            case  5: myPret.setVariable("a5", a[5]);
            case  4: myPret.setVariable("a4", a[4]);
            case  3: myPret.setVariable("a3", a[3]);
            case  2: myPret.setVariable("a2", a[2]);
            case  1: myPret.setVariable("a1", a[1]);
            case  0: myPret.setVariable("a0", a[0]);

            default: ;
          }
          try {
            f = myPret.calculate(vztah);
          } catch (InterpretException ex) {
            Logger.getLogger(Regrese.class.getName()).log(Level.SEVERE, null, ex);
            throw new IllegalArgumentException(ex.getMessage(), ex);   // vypocet ji hlasi jako chybu

          }
        break;
        default: f = -999999.0;
    }
    return f;
  }





/**
 * Optimalizacni (minimalizacni) kriterium. Je dano zadanou chybou v zavislosti na zadanem
 * vztahu a jeho souradnicich (x,y)
 * @param a - parametry
 * @return optimalizacni kriterium
 */
  @Override
  public double f( double[] a ) {
    // nBodu must be refreshed before normalVahy, which sizes wn from it.
    nBodu = sd.yy.size();
    double f = 0.0;
    double s = 0.0;
    double sr = 0.0;


    // Weights are normalised lazily: when wn is missing or its first entry is below 1e-7.
    if (wn == null) normalVahy();
    if (wn[0] < 1E-7)
			normalVahy();


    sumaCtvercu = 0;
    for (int i = 0; i < nBodu; i++) {
      
      if (isImplicit) {
        y = sd.yy.get(i);                          // klasická fce pracuje s y, aby implicitní vztahy se jevily jako explicitní
        // For an implicit relation the value of f(x,y,a) itself is the residual.
        s = fce(sd.xx.get(i));                   // hodnota implicitniho vztahu je reziduum
        sr = s / y;
        sumaCtvercu += s * s;
      } else {
        s = sd.yy.get(i) - fce(sd.xx.get(i));            // realne residuum
        // A measured y of zero makes the relative error infinite or NaN.
        sr = s / sd.yy.get(i);                      // relativni odchylka s_r
        sumaCtvercu += s * s;
      }
      



      // Criteria 0 to 3 are weighted sums; 4 and 5 keep the largest absolute or relative error,
      // starting from f = 0.
      switch(nKriteria) {
        case 0:	f += wn[i] * s * s; break; 	            //  Suma ctvercu modelovych chyb
        case 1:	f += wn[i] * sr * sr; break;            // Suma ctvercu rel. vztazenych k  skutecne hodnote (naplat cene dat)
        case 2: f += wn[i] * abs(s); break;			
        case 3: f += wn[i] * abs(sr); break;                // Suma absolutnich rel. vztazenych k  skutecne hodnote (naplat cene dat)
        case 4: f = max(f,abs(s)); break;        // Jen toto sd.kriteria nevyuzivaji wn
        case 5: f = max(f,abs(sr)); break;       // Jen toto sd.kriteria nevyuzivaji wn
        default: f = -9999;
      }
    }
    return f;
  }



  /**
   * Divides each weight by the sum of all, so they add up to 1; e.g. ww = 1, 1, 2 gives 0.25,
   * 0.25, 0.5. ww must hold a weight for each of the nBodu points, and a zero sum gives infinite
   * or NaN weights.
   */
  public void normalVahy() {
  wn = new double[nBodu];
  double s = 0.0;

  if (nBodu ==0) sd.yy.size();
  for (int i = 0; i < nBodu; i++) {
    s += sd.ww.get(i);
  }
  for (int i=0; i<nBodu; i++)
  {
    wn[i] = sd.ww.get(i) / s;
  }
}

  /**
   * Přibližný kvantil Studentova rozdělení t(0.95)
   * @param x počet stupňů volnosti (např. N-1)
   * @return kvantil Studentova rozdělení
   */
  public double t095(double x)
  {
  // For one degree of freedom the exact quantile 6.314 is returned. Above that a fitted curve is
  // used, e.g. x = 10 gives 1.64207 + 1.583069 / 9.23778, about 1.813.
  if (x < 1.5) {
    return 6.314;
  }
  double t = 1.64207 + 1.583069 / (x - 0.7622189);
  return t;
  }

  private double delta(int i) {
    // The step for the numeric derivative is 0.9 % of the parameter, e.g. a = 2 gives 0.018. Near
    // zero a fixed 1e-7 is used.
    if (abs(a[i]) > 1E-6) return abs(a[i] * 0.009);
    else return 1E-07;
  }

  /**
   * Forward-difference Jacobian of fce with respect to each parameter. It also sums the plain
   * residuals into sumaRez.
   */
  private double[][] jacob() {
  double[][] jac = new double[nBodu][nPar];  // rozmery matice Jacobiho
  double apar;
  sumaRez = 0.0;

  for (int i = 0; i < nBodu; i++) {
    if (!isImplicit) {
      sumaRez += sd.yy.get(i) - fce(sd.xx.get(i));
    } else {
      y = sd.yy.get(i);
      sumaRez += fce(sd.xx.get(i));
    }

    for (int j = 0; j < nPar; j++) {
      apar = a[j];
      // a[j] is restored before the base value is taken, so each column compares against the
      // unperturbed model.
      a[j] = a[j] + delta(j);
      jac[i][j] = fce(sd.xx.get(i));
      a[j] = apar;

      jac[i][j] = jac[i][j] - fce(sd.xx.get(i));
      jac[i][j] = jac[i][j] / delta(j);          
    }
  }
  return jac;
  }



  private void dopoctyStatistiky()
  {
  double[] v = new double[nPar];
  inta = new double[nPar];   // zde jsou ulozeny intervaly spolehlivosti parametru

  // vypocet Jacobiho matice:
  jacob = jacob();


  // vypocet J(T)J
  jTj = new double[nPar][nPar];  // rozmery matice J(T)J
  for (int i = 0; i < nPar; i++) {
    for (int j = 0; j < nPar; j++) {
      jTj[i][j] = 0;
      for (int k = 0; k < nBodu; k++) {
        jTj[i][j] = jTj[i][j] + jacob[k][i] * jacob[k][j];
      }
    }
  }

  // vypocet interval spolehlivosti parametru
  for (int j = 0; j < nPar; j++) {
    // Only the reciprocal of the diagonal element of J^T J is used, and 1e-9 keeps a zero column
    // from dividing by zero. The half-width is sqrt(varPar * v) times the t quantile for nBodu -
    // nPar degrees of freedom.
    v[j] = 1 / (jTj[j][j] + 1E-9);
    inta[j] = sqrt(varPar * v[j]) * t095(nBodu - nPar);
  }
  }


  /**
   * Dopočte y z implicitního vztahu v n+3 bodech od prvního x dat
   * a uloží je do dVyp (výstup pro grafy).
   */
  private void dopoctiY() {
    if (!isImplicit) return;

    nekonverg = false;
    double y0, y1, f0, f1, y2;
    int k, n;
    double x, delta;
    double tlum = 0.05;                     // iterační tlumení Newtonovské metody dopočítání Y
    
    // 40 steps over the data range give 43 points, so the curve runs two steps past the last x;
    // e.g. x from 0 to 8 gives a step of 0.2 and ends at 8.4.
    n = 40;
    dVyp = new double[n+3][2];
    delta = ( sd.xx.get(sd.xx.size()-1) - sd.xx.get(0) ) / n; // krok v x
    
    y0 = sd.yy.get(0);
    x = sd.xx.get(0);
    // The second start value lies 5 % below the first, because the secant step needs two distinct
    // values.
    y1 = y0 * 0.95;         // v blizkosti minima je strmost velka !
    y = y0;                     // x a parametry se nemeni
    f0 = fce(x);
    y = y1;
    f1 = fce(x);
      
    for (int i = 0; i < n+3; i++) {         // opakuje se pro každý bod
      k = 0;  
      do {                  // Newtonův cyklus pro jeden bod
        // Secant step damped to 5 %. The loop ends when a step is below 5e-4 or after 200 steps.
        // Equal f0 and f1 divide by zero.
        y2 = y1 - tlum * f1 * (y1-y0) / (f1-f0);
        if (abs(y2 - y1) < 5E-4) break;   // pozor, tresshold
        k = k + 1;
        y0 = y1;
        f0 = f1;
        y1 = y2;
        y = y1;
        f1 = fce(x);
      } while (k < 200);
      // Once a NaN appears, nekonverg stays true, so this point and every later one is stored as 0
      // and the next guesses start from 0.
      if (Double.isNaN(y2)) nekonverg = true;
      dVyp[i][0] = x;
      dVyp[i][1] = (nekonverg ? 0.0 : y2);
      x = x + delta;
      
      // počáteční odhad dalšího Y
      y0 = (nekonverg ? 0.0 : sd.yy.get(nBodu/2));  // stredni bod dat
      y1 = y0 * 0.95;
      y = y0;                    // x a parametry se nemeni
      f0 = fce(x);
      y = y1;
      f1 = fce(x);
     }
  }

  /**
   * spočte y pro zadané x
   * pokud y neexistuje nebo nespočítá, vrátí 0 !!
   * @param x
   * @return y, nebo 0
   */
  private double dopoctiY(double x) {
    if (!isImplicit) return 0.0;

    double y0, y1, f0, f1, y2;
    int k;
    double tlum = 0.05;         // iterační tlumení Newtonovské metody dopočítání Y

    k = 0;
    

      // počáteční odhad Y
      // interpolace pro x
      double pom;
      // This is the position of x within the data range, scaled to the point count. With nBodu =
      // 10, x in the middle gives pom = 5 and j = 4, and the last x gives pom = 10 and j = 9.
      pom = abs(x-sd.xx.get(0)) / abs(sd.xx.get(nBodu-1) - sd.xx.get(0)) * nBodu;   // kolik inkrementů nBodu padne na x
      int j = (int) (pom-0.45);
      y0 = sd.yy.get(j);     // 0.45: lepsi odhad, vzhledem k tomu, ze ta s vetsim xx nekdy lezou nahoru !

      y1 = y0 * 0.95;         // v blizkosti minima je strmost velka !
      y = y0;                 // x je zde zvoleno, a parametry se nemeni
      f0 = fce(x);
      y = y1;
      f1 = fce(x);
      do {                    // Newtonův cyklus pro jeden bod
        y2 = y1 - tlum * f1 * (y1-y0) / (f1-f0);
        if (abs(y2 - y1) < 5E-4) break;   // pozor, tresshold
        k = k + 1;
        y0 = y1;
        f0 = f1;
        y1 = y2; 
        y = y1;                 // aktualizuju
        f1 = fce(x);
      } while (k < 200);
      // A NaN result is returned as 0.
      if (Double.isNaN(y2)) y2 = 0;
      return y2;
  }


  public void setZobrazit(Component comp) {
    parComp = comp;
  }

}
