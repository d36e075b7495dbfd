package numer;

import java.util.function.Function;

import javax.swing.JOptionPane;

/**
 * Trida implementuje numericke metody
 * RKM - knihovní metoda Runge Kutta, pro soustavu obyčejných dif.rov.
 * Fmin - knihovní metoda pro hledání minima k proměnných
 * Newton - knihovní metoda pro zjištění řešení soustavy nelinearních rovnic
 */
public class Numer {

    protected final String VERZE = "Numer V1.4";

    public String getVERZE() {
        return VERZE;
    }
    /**
     * zapina kontrolni vystup metod na konzoli
     */
    protected static boolean debugPrint = false;
    /**
     * vrati true je-li zapnutý konzolový výstup metod 
     * @return  stav kontrolního vystupu
     */
    public static boolean isDebugPrint() {
        return debugPrint;
    }

    /**
     * zapne konzolový výstup metod
     * @param debugPrint  true = zapni
       */
    public static void setDebugPrint(boolean debugPrint) {
        Numer.debugPrint = debugPrint;
    }

    /** krok integrace pro metodu RKM */
    protected static double stp = 0.;
    /** urcuje max. pocet iteraci pro metodu Fmin */
    protected static int itmaxFmin = 300;
    /** urcuje max. pocet iteraci pro metodu Newton */
    protected static int itmaxNewt = 300;
    /** pocatecni podminka vychylky v nultem rozmeru pro metodu Fmin */
    protected static double E0Fmin = 0.05;
    /** pocatecni podminka vychylky vo vsech ostatnich rozmerech pro metodu Fmin */
    protected static double E1Fmin = 0.02;

    /**
     * @return pocatecni podminka vychylky v nultem rozmeru pro metodu Fmin
     */
    public static double getE0Fmin() {
        return E0Fmin;
    }

    /**
     * nastavuje pocatecni podminku vychylky v nultem rozmeru pro metodu Fmin
     * @param E0Fmin pocatecni podminka v nultem rozmeru
     */
    public static void setE0Fmin(double E0Fmin) {
        // E0Fmin and E1Fmin are read by m_Fmin and m_Rosenbrock, not by m_Fmin1.
        Numer.E0Fmin = E0Fmin;
    }

    /**
     * @return  pocatecni podminka vychylky vo vsech ostatnich rozmerech pro metodu Fmin
     */
    public static double getE1Fmin() {
        return E1Fmin;
    }

    /**
     * nastavuje pocatecni podminku vychylky vo vsech ostatnich rozmerech pro metodu Fmin
     * @param E1Fmin pocatecni vychylka ve zbyvajich rozmerech
     */
    public static void setE1Fmin(double E1Fmin) {
        Numer.E1Fmin = E1Fmin;
    }

    /** drzi pocet potrebnych iterací pro dospeni k vysledku */
    protected static int iterFmin = 0;

    /**
     * vrati pocet iterací z poslední epochy reseni metody Fmin
     * @return pocet potrebnych iteraci z posledni epochy
     */
    public static int getIterFmin() {
        // iterFmin is set by m_Fmin, m_Rosenbrock and m_Fmin1, including when they throw.
        return iterFmin;
    }

    /**
     * vrati max.povoleny pocet iteraci pro metodu Fmin
     * @return pocet iterací
     */
    public static int getItmaxFmin() {
        return itmaxFmin;
    }

    /**
     * nastavuje max.povoleny pocet iteraci pro metodu Fmin
     * @param itmaxFmin pocet iterací
     */
    public static void setItmaxFmin(int itmaxFmin) {
        Numer.itmaxFmin = itmaxFmin;
    }

    /**
     * vrati maximalni pocet povolenych iteraci pro metodu Newton
     * @return max.pocet povolenych iteraci
     */
    public static int getItmaxNewt() {
        return itmaxNewt;
    }

    /**
     * nastavuje maximalni pocet povolenych iteraci pro metodu Newton
     * @param itmaxNewt max.pocet povolenych iteraci
     */
    public static void setItmaxNewt(int itmaxNewt) {
        Numer.itmaxNewt = itmaxNewt;
    }

 // Static methods

    /**
     * reseni soustavy obycejných diferenciálních rovnic
     * @param ff instance tridy obsahujici pravou stranu dif.rov. 1. radu
     * @param n  pocet rovnic (= rad reseni)
     * @param xpoc   pocatecni hodnota promenne x
     * @param xkon   koncova hodnota promenne x
     * @param y  pocatecni podminky v 1D poli [n]
     * @param accur  presnost vypoctu (napr. 1E-6)
     * @param start  true je treba vypocitat h pro zadane presnosti
     *               false nepocitat h, ale pouzit zadane h
     * @param dif premenne parametry tridy
     */
    public static void m_RKM(RKMRightSide ff, int n, double xpoc, double xkon, double[] y,
                             double accur, boolean start, double[] dif) {
          // Adaptive Runge-Kutta-Merson integration from xpoc to xkon. On return y holds the
          // solution at xkon. The step chosen is kept in the static stp and reused by the next
          // call made with start = false.
          double q, HMIN = 1.E-5;
          double[] y0 = new double[n];
          // The first trial step is 1e-5 in the direction of integration, so xkon < xpoc
          // integrates backwards.
          double eps, h = HMIN * StrictMath.signum(xkon - xpoc), x0;
          double[] ak1 = new double[n];
          double[] ak2 = new double[n];
          double[] ak3 = new double[n];
          double[] ak4 = new double[n];
          double[] ak5 = new double[n];
          double h3;
          boolean last;
          if (!(ff instanceof RKMRightSide)) {
            JOptionPane.showMessageDialog(null,
             "Použitý objekt " + ff.getClass().getName() + " neimplementuje rozhraní I_RKM!",
                  "m_RKM", JOptionPane.WARNING_MESSAGE);
            return;
          }
          // An accuracy finer than 1e-8 is not used; such requests run at 1e-5 instead.
          if (accur < 1.E-8) accur = 1.0E-5;
          // Without a step estimate, the step stored by the previous call is used. stp is shared
          // by every caller.
          if (!start) h = stp;
          while (true) {
          // kopie hodnot
                q = StrictMath.abs(h);
                // A step that would pass xkon is cut so the last step lands exactly on xkon.
                if (StrictMath.abs(xkon - xpoc) > StrictMath.abs(h))
                  last = false;
                else {
                  last = true;
                  h = xkon - xpoc;
                }
                x0 = xpoc;
                // y0 keeps the state at the start of the step so a rejected step can be rolled
                // back.
                for (int i = 0; i < n ; i++) y0[i] = y[i];
          // koecientt 1
                h3 = h / 3.;
                ff.fkt(n, xpoc, y, ak1, dif);
                for (int i = 0; i < n ; i++) y[i] = ak1[i] * h3 + y0[i];
                xpoc = x0 + h3;
          // koecientt 2
                ff.fkt(n, xpoc, y, ak2, dif);
                for (int i = 0; i < n ; i++)
                  y[i] = (ak1[i] + ak2[i]) / 2. * h3 + y0[i];
          // koecientt 3
                ff.fkt(n, xpoc, y, ak3, dif);
                for (int i = 0; i < n ; i++)
                  y[i] = (0.375 * ak1[i] + 1.125 * ak3[i]) * h3 + y0[i];
          // koecientt 4
                xpoc = .5 * h + x0;
                ff.fkt(n, xpoc, y, ak4, dif);
                for (int i = 0; i < n ; i++)
                  y[i] = (1.5 * ak1[i] - 4.5 * ak3[i] + 6. * ak4[i]) * h3 + y0[i];
          // koecientt 5
                xpoc = x0 + h;
                ff.fkt(n, xpoc, y, ak5, dif);
                for (int i = 0; i < n ; i++)
                  y[i] = (.5 * (ak1[i] + ak5[i]) + 2. * ak4[i]) * h3 + y0[i];
          // presnost
                eps = 0.;
                for (int i = 0; i < n ; i++) {
                  q = StrictMath.abs((0.2 * ak1[i] - 0.9 * ak3[i]
                          + 0.8 * ak4[i] - 0.1 * ak5[i]));
                  if (q > eps) eps = q;
                }
                // Merson's error estimate of the step is |h/3 * (0.2 k1 - 0.9 k3 + 0.8 k4 - 0.1 k5)|.
                eps *= StrictMath.abs(h3);
          // nastaveni noveho kroku
                if (accur < eps) {    // krok zamitnut, vratit hodnoty
                   // Rolling back restores y and xpoc to the start of the step.
                   for (int i = 0; i < n ; i++) y[i] = y0[i];
                   xpoc = x0;
                } else {              // konec nebo dalsi krok
                   if (last) { // posledni krok - konec
                       // stp is overwritten here only when the first step was also the last one.
                       if (start) stp = h; // ulozit krok
                       return;
                   }
                   if (eps > 0) {
                      // Fifth-order step control with safety factor 0.8. If accur/eps = 32, the
                      // factor is 32^(1/5) * 0.8 = 1.6.
                      h = Math.pow(accur / eps, 1. / 5.) * 0.8 * h; // nove h
                      // After an accepted step the magnitude is at least 1e-5, and its sign is kept.
                      if (StrictMath.abs(h) < HMIN) h = HMIN * StrictMath.signum(h);
                      stp = h; // ulozit krok
                   }
                   start = false;
                }
                // A rejected step is shortened by the same rule and tried again from x0.
                if (accur < eps) h = Math.pow(accur / eps, 1. / 5.) * 0.8 * h;
            }
        } //m_RKM

    /**
     * knihovní lineární řešič soustavy n rovnic analytickou eliminační metodou
     * se všemi rovnicemi
     * @param n   řád soustavy
     * @param a  matice soustavy [n,n+1]
     * @param b  pole (vektor) s řešení
     * @return stav navrat.hodnoty : 1 - vysledky ok, -1 - spatne cislicko
     */
     public static int m_Gauss(int n, double[][] a, double[] b) {
      // Gaussian elimination with row pivoting on the augmented matrix a[n][n+1], whose column n
      // is the right-hand side. a is overwritten in place. The solution goes to b, which needs at
      // least n elements.
      int imax = 0, stav = 0;
      for (int i = 0; i < n; i++) {
              // max.v radcich
          double amax = 0.;      // hledat max.prvek v i-tem sloupci
          for (int j = i; j < n; j++) {
              double aa = StrictMath.abs(a[j][i]);
              if (aa > amax) {
                  amax = aa;
                  imax = j;      // nacti index radku
              }
          }
          // A pivot below 1e-7 in absolute value ends the solve with -1. In that case a is left
          // partly reduced and b is not written.
          if (amax < 1E-7) return (stav = -1);     // spatna matice
          amax = a[imax][i];

          if (i != imax) {     // prohodit i-ty a imax-ty radek
              for (int j = 0; j < n + 1; j++) {
                  double aa = a[i][j];
                  a[i][j] =   a[imax][j];
                  a[imax][j] = aa;
              }
          }
          // normalizace na radcich (podsobstitutuce)
          for (int j = 0; j < n + 1; j++) a[i][j] = a[i][j] / amax; // kazdy sloupec po imax!
          // eliminace v nasledujicich radcich
          for (int ii = i + 1; ii < n; ii++) { // k dalsim radkâm (zacina pod imax!)
              // After normalisation the pivot row has 1 on the diagonal, so subtracting aa times
              // it zeroes column i in the rows below.
              double aa = a[ii][i];
              for (int j = i; j < n + 1; j++) // kazdy sloupec prvni je nula
                  a[ii][j] = a[ii][j] - a[i][j] * aa;
          }
       }
       // zpetna substituce
      for (int i = n - 2; i >= 0; i--) {
          // The diagonal is all ones, so back substitution needs only subtraction. Row n-1 already
          // holds its solution.
          for (int j = i + 1; j < n; j++)
              a[i][n] = a[i][n] + (-a[i][j] * a[j][n]);
      }
       // vektor b je posledni sloupec svodne matice
       for (int i = 0; i < n; i++)  b[i] = a[i][n];
       stav = 1;
       return stav;
  }

    /**
     * najde minimum ucelove funkce (metoda Rosenbrocka)
     * @param ff instance tridy obsahujici ucelovou funkci
     * @param n   pocet promennych funkce
     * @param x   pocatecni hodnoty promennych
     * @param eps   presnost (e.g.1E-9)
     * @exception NumerException pri prekroceni max.poctu iteraci
     * @return   minimum ucelove funkce, x jsou promenne ucelove funkce
    */

    public static double m_Fmin(FminRightSide ff, int n, double[] x, double eps)
         throws NumerException {
        // Rosenbrock minimisation along n orthonormal directions v. Its search directions are
        // rotated once every direction has had a success followed by a failure. x is moved in
        // place, and the best function value is returned. When debugPrint is on, n must be at
        // least 2.
        int jj = 0, i, j, l, k, i1;
        double s, fh, fce;
        double[] a = new double[n];
        double[] d = new double[n];
        double[] e = new double[n];
        double[] r = new double[n];
        double[][] b = new double[n][n];
        double[][] c = new double[n][n];
        double[][] v = new double[n][n];

        fce = ff.f(x);  // c.hodnota ucelove funkce
        for (i = 0; i < n; i++) {
            for (j = 0; j < n; j++) {
              v[i][j] = 0.;
              if (i == j) v[i][j] = 1.;
            }
        }
        // Initial step lengths: E0Fmin along direction 0 and E1Fmin along the others, since jj is
        // 0 here.
        for(j = 0; j < n; j++) {
            a[j] = 2.;
            d[j] = 0.;
            e[j] = E1Fmin / (jj + 1.);
        }
        e[0] = E0Fmin / (jj + 1.);
        i = 0;


        l1:
        while (true) {
         for(j = 0; j < n; j++) x[j] = x[j] + e[i] * v[i][j];
         fh = ff.f(x);                // novy fh, x
         if (fh < fce) {      // nesly lepe
             // d[i] accumulates the progress made along direction i. It is later used to build the
             // new directions.
             d[i] += e[i] * (1 + (fce - fh) / (fh + 1E-8));
             // A success triples the step. A failure reverses it and halves it.
             e[i] = 3 * e[i];
             fce = fh;
             // The state flag a goes from 2 (untried) to 1 (success seen) to 0 (a failure after a
             // success). A direction with a = 0 is finished.
             if (a[i] > 1.5) a[i] = 1.;
             if (debugPrint)
                 System.out.println("* i=" + i + " fh, x: " + fh + " " + x[0]
                                + " " + x[1] + "  iter=" + jj
                                + " e0, e1: " + e[0] + " " + e[1]);

         } else {               // zde je stary bod
             for(j = 0; j < n; j++) x[j] = x[j] - e[i] * v[i][j];
             e[i] = -0.5 * e[i];
             if (a[i] < 1.5) a[i] = 0.;
         }
         /* test konce cyklu (delky skoku) */
         boolean kon = true;
         for (j = 0; j < n; j++) {
           if (Math.abs(e[j]) >= eps) kon = false;
         }
         if (kon) { iterFmin = jj; return fce; }
         jj = jj + 1;
         if (jj > itmaxFmin) {
           iterFmin = jj;
           throw new NumerException("Prekrocen max.počet iterací "+itmaxFmin,fce);
         }
         /* nastaveni nove  i ? */
         for (j = 0; j < n; j++) {
           // While any direction is unfinished, the search moves to the next direction cyclically
           // and tries again.
           if (a[j] > 0.5) {
             if (i < n - 1) i = i + 1;
             else i = 0;
             continue l1;
           }
         }
         if (debugPrint)
             System.out.println("GS fh, x: " + fh + " " + x[0]
                                + " " + x[1] + "  iter=" + jj);
         /* nove  v[i] */
         for (l = 0; l < n; l++) {
           for (j = 0; j < n; j++) {
               c[l][j] = 0.;
               for (k = l; k < n; k++) c[l][j] = c[l][j] + d[k] * v[k][j];
           }
         }
         for (l = 0; l < n; l++) {
           i1 = l - 1;
           if (l > 0) {
              for (j = 0; j <= i1; j++) {
                  r[j] = 0.;
                  for(k = 0; k < n; k++) r[j] = r[j] + c[l][k] * v[j][k];
              }
           }
           for (j = 0; j < n; j++) {
             b[l][j] = c[l][j];
             if (l != 0) {
                for (k = 0; k <= i1; k++) b[l][j] = b[l][j] + (-r[k] * v[k][j]);
             }
           }
           s = 0.;
           for (j = 0; j < n; j++) s = s + b[l][j] * b[l][j];
           // The added 1e-20 avoids dividing by zero when a row has no length.
           for(j = 0; j < n; j++) v[l][j] = b[l][j] / (Math.sqrt(s) + 1.E-20);
         }
         /* zacatecni skoky */
         for(j = 0; j < n; j++) {
           a[j] = 2.;
           d[j] = 0.;
           // Step lengths shrink as 1/(jj^0.4 + 1). At jj = 32 this gives E1Fmin/5, for example
           // 0.02 becomes 0.004.
           e[j] = E1Fmin / (Math.pow(jj,0.4) + 1.);
         }
         e[0] = E0Fmin / (Math.pow(jj,0.4) + 1.);
         i = 0;
       } /* zpet na l1 */
     } // metoda

    /**
     * najde minimum ucelove funkce ff (Rosenbrockova metoda)
     * @param ff instance tridy s ucelovou funkci
     * @param n   pocet promennych ucelove funkce
     * @param x   pocatecni hodnoty promennych ucelove funkce *
     * @param eps   presnost (napr. 1e-6)
     * @exception NumerException pri prekroceni max.poctu iteraci
     * @return    nalezene minimum
    */
    public static double m_Rosenbrock(Function<double[],Double> ff, int n, double[] x, double eps)
         throws NumerException {
        // Same steps as m_Fmin, but the objective is a Function. Both share E0Fmin, E1Fmin,
        // itmaxFmin and iterFmin.
        int jj = 0, i, j, l, k, i1;
        double s, fh, fce;
        double[] a = new double[n];
        double[] d = new double[n];
        double[] e = new double[n];
        double[] r = new double[n];
        double[][] b = new double[n][n];
        double[][] c = new double[n][n];
        double[][] v = new double[n][n];

        fce = ff.apply(x);  // c.hodnota ucelove funkce
        for (i = 0; i < n; i++) {
            for (j = 0; j < n; j++) {
              v[i][j] = 0.;
              if (i == j) v[i][j] = 1.;
            }
        }
        for(j = 0; j < n; j++) {
            a[j] = 2.;
            d[j] = 0.;
            e[j] = E1Fmin / (jj + 1.);
        }
        e[0] = E0Fmin / (jj + 1.);
        i = 0;


        l1:
        while (true) {
         for(j = 0; j < n; j++) x[j] = x[j] + e[i] * v[i][j];
         fh = ff.apply(x);                // novy fh, x
         if (fh < fce) {      // nesly lepe
             d[i] += e[i] * (1 + (fce - fh) / (fh + 1E-8));
             e[i] = 3 * e[i];
             fce = fh;
             if (a[i] > 1.5) a[i] = 1.;
             if (debugPrint)
                 System.out.println("* i=" + i + " fh, x: " + fh + " " + x[0]
                                + " " + x[1] + "  iter=" + jj
                                + " e0, e1: " + e[0] + " " + e[1]);

         } else {               // zde je stary bod
             for(j = 0; j < n; j++) x[j] = x[j] - e[i] * v[i][j];
             e[i] = -0.5 * e[i];
             if (a[i] < 1.5) a[i] = 0.;
         }
         /* test konce cyklu (delky skoku) */
         boolean kon = true;
         for (j = 0; j < n; j++) {
           if (Math.abs(e[j]) >= eps) kon = false;
         }
         if (kon) { iterFmin = jj; return fce; }
         jj = jj + 1;
         if (jj > itmaxFmin) {
           iterFmin = jj;
           throw new NumerException("Prekrocen max.počet iterací "+itmaxFmin,fce);
         }
         /* nastaveni nove  i ? */
         for (j = 0; j < n; j++) {
           if (a[j] > 0.5) {
             if (i < n - 1) i = i + 1;
             else i = 0;
             continue l1;
           }
         }
         if (debugPrint)
             System.out.println("GS fh, x: " + fh + " " + x[0]
                                + " " + x[1] + "  iter=" + jj);
         /* nove  v[i] */
         for (l = 0; l < n; l++) {
           for (j = 0; j < n; j++) {
               c[l][j] = 0.;
               for (k = l; k < n; k++) c[l][j] = c[l][j] + d[k] * v[k][j];
           }
         }
         for (l = 0; l < n; l++) {
           i1 = l - 1;
           if (l > 0) {
              for (j = 0; j <= i1; j++) {
                  r[j] = 0.;
                  for(k = 0; k < n; k++) r[j] = r[j] + c[l][k] * v[j][k];
              }
           }
           for (j = 0; j < n; j++) {
             b[l][j] = c[l][j];
             if (l != 0) {
                for (k = 0; k <= i1; k++) b[l][j] = b[l][j] + (-r[k] * v[k][j]);
             }
           }
           s = 0.;
           for (j = 0; j < n; j++) s = s + b[l][j] * b[l][j];
           for(j = 0; j < n; j++) v[l][j] = b[l][j] / (Math.sqrt(s) + 1.E-20);
         }
         /* zacatecni skoky */
         for(j = 0; j < n; j++) {
           a[j] = 2.;
           d[j] = 0.;
           e[j] = E1Fmin / (Math.pow(jj,0.4) + 1.);
         }
         e[0] = E0Fmin / (Math.pow(jj,0.4) + 1.);
         i = 0;
       } /* zpet na l1 */
     } // metoda


    /**
     * najde minimum ucelove funkce ff (Nelder-Mead metoda)
     * @param ff instance tridy s ucelovou funkci
     * @param n   pocet promennych ucelove funkce
     * @param x   pocatecni hodnoty promennych ucelove funkce
     * @param eps   presnost (e.g.1E-9)
     * @exception NumerException pri prekroceni max.poctu iteraci
     * @return    nejmensi nalezena hodnota ucelove funkce
    */
    public static double m_Fmin1(FminRightSide ff, int n, double[] x, double eps)
            throws NumerException
    {
      // Nelder-Mead simplex. alfa is the reflection factor, beta the contraction factor, gama the
      // expansion factor, and delta the shrink factor toward the best vertex.
      double alfa = 1.0;
      double beta = 0.5;
      double gama = 2.0;
      double delta = 0.5;
      double step = 0.1;

      int  iter = 0, j, index=0, kount=0;
      double sumH = 0, xnx, step1, step2, sums, sum2, s, difer;
      double sumL = 0;

        // The rows used run up to n+3 and must be below 20, so n may be at most 16.
        double[][] x1 = new double[20][20];  /* radky 0..n: vrcholy simplexu
                                               n+1: teziste bez nejhorsiho bodu
                                               n+2: odrazeny bod
                                               n+3: expandovany nebo kontrahovany bod */
        double[][] a  = new double[20][20];
        double sum[] = new double[20];

        xnx = 1. / n;
        sum[1] = ff.f(x);
        int k1 = n + 1;
        int k2 = n + 1;
        int k3 = n + 2;
        int k4 = n + 3;

        // These offsets give a regular simplex with edge length step. For n = 2, step1 = 0.0966
        // and step2 = 0.0259, and the distance from vertex 0 is 0.1.
        step1 = step / n / 1.41421 * (Math.sqrt(n + 1.) + n - 1.);
        step2 = step / n / 1.41421 * (Math.sqrt(n + 1.) - 1.);
        for (j = 0; j < n; j++) { a[0][j] = 0.; }
          for (int i = 1; i < k1; i++) {
           for (j = 0; j < n; j++) {
            a[i][j] = step2;
            a[i][i-1] = step1;
          }
        }
        for (int i = 0; i < k1; i++) {
           for (j = 0; j < n; j++) { x1[i][j] = x[j] + a[i][j]; }
           }
        for (int i = 0; i < k1; i++) {
           for (j = 0; j < n; j++) { x[j] = x1[i][j]; }
           sum[i] = ff.f(x);
        }


   do {
         sumH = sum[0];
         index = 0;
         for (int i=1; i<k1; i++) {
          if (sum[i] > sumH) {
              sumH = sum[i];
              index = i; }
         }


         sumL = sum[0];
         kount = 0;
         for (int i=1; i< k1; i++) {
         if (sumL > sum[i]) {
           sumL = sum[i];
           kount = i; }
         }
         for (j=0; j < n; j++) {
           sum2 = 0.;
           for(int i=0; i < k1; i++) sum2 = sum2 + x1[i][j];
           // Row k2 is the centroid of all vertices except the worst one, index.
           x1[k2][j] = xnx * (sum2 - x1[index][j]);
           // The reflection point is 2 * centroid - worst.
           x1[k3][j] = (1. + alfa) * x1[k2][j] - alfa * x1[index][j];
           x[j] = x1[k3][j];
         }
         sum[k3] = ff.f(x);
         if (sum[k3] >= sumL) {
            // sums becomes the largest value among the vertices other than the worst, which is the
            // second-worst value.
            if (index != 0) sums = sum[0];
            else sums=sum[1];
            for (int i = 0; i < k1; i++) {
                if (index != i) {
                if (sum[i] >= sums) sums = sum[i]; }
            }

            if (sum[k3] > sums) {
              if (sum[k3] <= sumH) {
                 for (j=0; j<n; j++) {
                      x1[index][j] = x1[k3][j];


                  }
                  }
              for (j = 0; j < n; j++) {
                 // The contraction point lies halfway between the worst vertex and the centroid.
                 x1[k4][j] = beta * x1[index][j] + (1. - beta) * x1[k2][j];
                 x[j] = x1[k4][j];
              }
              sum[k4] = ff.f(x);
              if (sumH <= sum[k4]) {
                for (j = 0; j < n; j++) {
                   for(int i = 0; i < k1; i++) {
                       // Each vertex moves halfway toward the best vertex kount. The best vertex
                       // maps onto itself, so updating in place column by column is consistent.
                       x1[i][j] = delta * (x1[i][j] + x1[kount][j]);
                   }
                }
                for(int i = 0; i < k1; i++) {
                   for (j = 0;j < n; j++) x[j] = x1[i][j];
                   sum[i] = ff.f(x);
                }
              }
              else {
                for (j = 0; j < n; j++) {
                       x1[index][j] = x1[k4][j];
                       x[j] = x1[index][j];
              }
              sum[index] = sum[k4]; }
            }
            else {
             for (j=0; j < n; j++) {
             x1[index][j] = x1[k3][j];
             x[j] = x1[index][j];
            }
            sum[index] = sum[k3]; }
          }
         else {
          for (j=0; j < n; j++) {
            // The expansion point is 2 * reflected - centroid. It is kept only if it beats the
            // best value; otherwise the reflected point is kept.
            x1[k4][j] = (1.-gama) * x1[k2][j] + gama * x1[k3][j];
            x[j]=x1[k4][j];
           }
          sum[k4]=ff.f(x);
          if (sum[k4] < sumL) {
           for (j=0; j<n; j++) {
           x1[index][j] = x1[k4][j];
           x[j] = x1[index][j];
           }
          sum[index] = sum[k4]; }
          else {
            for (j=0; j<n; j++) {
            x1[index][j] = x1[k3][j];
            x[j] = x1[index][j];
           }
           sum[index] = sum[k3];}
           }
           // On return x holds this centroid, not the best vertex.
           for(j = 0; j < n; j++) {
           x[j] = x1[k2][j];}
           sum[k2] = ff.f(x);
           s = 0.;
          for (int i = 0; i < k1; i++) {
            s = s + (sum[i] - sum[k2]) * (sum[i] - sum[k2]); }
            // Iteration continues until the spread of function values around the centroid falls
            // below eps squared, for example 1e-8 for eps = 1e-4. At least 10 iterations are
            // always run.
            difer = xnx * Math.sqrt(s);
            iter++;
            if (iter > itmaxFmin) {
             iterFmin=iter;
             throw new NumerException("Prekrocen max.počet iterací " + itmaxFmin, sumL);
            }
           if (debugPrint  && iter % 5 == 0)
              System.out.println("FMIN1: " + sum[k4] + " x: " + x[0] + " " + x[1]+" * iter: "+iter);
          } while ((difer >= eps * eps) | (iter < 10));
          iterFmin=iter;
          // sumL is the best value found at the start of the final iteration.
          return sumL;
     }


public static int add(int a,int b){
 return a+b;
}
    /**
     * reseni soustavy transcedentnich rovnic metodou Newton-Raphson
     * @param equat instance tridy reseneho problemu
     * @param nEquat  celkovy pocet rovnic
     * @param nProm   celk.pocet promennych
     * @param nUnknown  pocet promennych x vstupujicich do reseni
     * @param iPorad   poradi promennych x ve vektoru promenh x
     * @param xx   pocatecni hodnoty promennych x
     * @param eps   presnost vysledku (E. g. 1E-7)
     * @param alam   autom. urcuje tlumici faktor vlivu nove Delta x
     * @return   pocet iteraci, -2 pri prekroceni max.poctu iteraci, jinak stav z m_Gauss
    */
    public static int m_Newton(NewtonRightSide equat, int nEquat, int nProm, int nUnknown,
                       int[] iPorad, double[] xx, double eps, double alam)
                       throws NumerException
    {
        // Gauss-Newton step on the normal equations, using a forward-difference Jacobian. Only the
        // nUnknown variables listed in iPorad are changed. nUnknown must not exceed nEquat.
        int imax = 0, jmax = 0, i, j, iter = 0, jj, m, stav;
        double tlumx, d, amax, aa, delta = 0.02;  // delta: relativni krok pro numerickou derivaci
        double[] x = new double[nProm];
        double[] ff = new double[nEquat];
        double[] ffmod = new double[nEquat];
        double[] b = new double[nUnknown];
        double[][] xJac = new double[nEquat][nEquat + 1];
        double[][] xJacMod = new double[nUnknown][nUnknown + 1];
        for(i=0;i < nProm; i++) x[i] = xx[i];

        equat.fun(x,ff);
        while(iter < itmaxNewt) {
            iter += 1;
            for(i = 0; i < nEquat; i++) {    // kolikaty odezva cyklus [i]-ty radek
                // Every column starts as f(x). Columns 0..nUnknown-1 become derivatives, and
                // column nUnknown keeps f(x) as the residual. This works because ff is overwritten
                // by the perturbed evaluations.
                for(j = 0; j < nEquat + 1; j++) xJac[i][j] = ff[i];
            }
            for(jj = 0; jj < nUnknown; jj++) {    // hledani parc.derivaci (jake [j]) podle [jj]
                j = iPorad[jj];     // poradi parc.der. funkci
                aa = x[j];
                // The difference step is 2% of |x|, but at least 1e-4. For x = 3 it is 0.06. For x
                // = 0.001 it is raised to 1e-4.
                d = StrictMath.abs(x[j]) * delta;      // inkrement
                if(d < 0.0001) d = 0.0001;   // diffe zavinil konvergencni diferenci problemy
                x[j] += d;                   // posun v j-te souradnici
                equat.fun(x,ff);             // vypocet derivace podle j-te souradnice [jj]
                x[j] = aa;                   // skok zpet
                for(i = 0; i < nEquat; i++) {  // pro kazdou rovnici
                    xJac[i][jj] = (ff[i] - xJac[i][jj]) / d;
                }
            } // end of jj
            // J^T J and J^T f form the nUnknown x nUnknown system that is solved for the
            // correction b.
            for(i = 0; i < nUnknown; i++) {        // normalni rovnice J^T.J
                for(j = 0; j < nUnknown; j++) {      // vypocet symetr.matice
                    xJacMod[i][j] = 0.;
                    for(m = 0; m < nEquat; m++)
                        xJacMod[i][j] = xJacMod[i][j] + xJac[m][i] * xJac[m][j];
                }
            }
            for(i = 0; i < nUnknown; i++) { // vypocet prave strany
                ffmod[i] = 0.;
                for(m = 0; m < nEquat; m++) ffmod[i] += xJac[m][i] * xJac[m][nUnknown];
            }

            for(i = 0; i < nUnknown; i++) xJacMod[i][nUnknown] = ffmod[i];
            stav = m_Gauss(nUnknown, xJacMod, b);
            // A singular system ends the method with m_Gauss's status. In that case xx is not
            // updated.
            if(stav != 1) return stav;
            amax = 0.;
            for(jj = 0; jj < nUnknown; jj++) {
                i = iPorad[jj];
                // amax is the largest relative correction |b/x|, counted only over variables
                // larger than 1e-4 in absolute value. The loop stops once amax < eps.
                aa = StrictMath.abs(b[jj] / x[i]);
                if(aa > amax && StrictMath.abs(x[i]) > 0.0001 ) {
                    amax = aa;
                    imax = i;
                    jmax = jj;
                }
            }

            tlumx = 1.;
            // When 0 <= |alam| < amax and alam < 2, the step is scaled so the largest relative
            // change equals |alam|. For alam = 0.5 and amax = 2, tlumx = 0.25.
            if(amax > StrictMath.abs(alam) && alam < 2.0 ) {
                tlumx = StrictMath.abs(alam) / amax;
                // A negative alam also stops a variable below 0.01 from changing sign: the
                // variable is set to 0 and half the step is taken.
                if(StrictMath.abs(x[imax]) < 0.01 && x[imax] * (x[imax] - b[jmax]) < 0. && alam < 0.)
                {
                    x[imax] = 0.;
                    tlumx=0.5;
                }
            }
            // An alam above 2 gives a fixed damping equal to its fractional part, for example 3.3
            // gives about 0.3.
            if (alam > 2. ) {
                tlumx = alam - (int)(alam);
            }

            for(jj = 0; jj < nUnknown; jj++) {
                i = iPorad[jj];
                x[i] -= tlumx * b[jj];
            }

            if (debugPrint) {
                System.out.println("* iter= " + iter);
                for (i = 0; i < nUnknown; i++) {
                    System.out.println("x" + (i + 1) + " = " + x[i]);
                }
            }

            // ff must hold f at the new x, because the next iteration copies it into the Jacobian
            // base.
            equat.fun(x,ff);             // nove hodnoty rovnic
            if(amax < eps) break ;
        }
        for(i = 0; i < nProm; i++) xx[i] = x[i];
        // -2 is also returned if convergence happens exactly at iteration itmaxNewt.
        if(iter >= itmaxNewt ) return -2;
        else
        return iter;
    }

    /**
     * Same steps as m_Newton. No instance state is used.
     */
    public int Newton(NewtonRightSide equat, int nEquat, int nProm, int nUnknown,
                       int[] iPorad, double[] xx, double eps, double alam)
                       throws NumerException
    {
        int imax = 0, jmax = 0, i, j, iter = 0, jj, m, stav;
        double tlumx, d, amax, aa, delta = 0.02;  // delta: relativni krok pro numerickou derivaci
        double[] x = new double[nProm];
        double[] ff = new double[nEquat];
        double[] ffmod = new double[nEquat];
        double[] b = new double[nUnknown];
        double[][] xJac = new double[nEquat][nEquat + 1];
        double[][] xJacMod = new double[nUnknown][nUnknown + 1];
        for(i=0;i < nProm; i++) x[i] = xx[i];
        equat.fun(x,ff);
        while(iter < itmaxNewt) {
            iter += 1;
            for(i = 0; i < nEquat; i++) {    // kolikaty odezva cyklus [i]-ty radek
                for(j = 0; j < nEquat + 1; j++) xJac[i][j] = ff[i];
            }
            for(jj = 0; jj < nUnknown; jj++) {    // hledani parc.derivaci (jake [j]) podle [jj]
                j = iPorad[jj];     // poradi parc.der. funkci
                aa = x[j];
                d = StrictMath.abs(x[j]) * delta;      // inkrement
                if(d < 0.0001) d = 0.0001;   // diffe zavinil konvergencni diferenci problemy
                x[j] += d;                   // posun v j-te souradnici
                equat.fun(x,ff);             // vypocet derivace podle j-te souradnice [jj]
                x[j] = aa;                   // skok zpet
                for(i = 0; i < nEquat; i++) {  // pro kazdou rovnici
                    xJac[i][jj] = (ff[i] - xJac[i][jj]) / d;
                }
            } // end of jj
            for(i = 0; i < nUnknown; i++) {        // normalni rovnice J^T.J
                for(j = 0; j < nUnknown; j++) {      // vypocet symetr.matice
                    xJacMod[i][j] = 0.;
                    for(m = 0; m < nEquat; m++)
                        xJacMod[i][j] = xJacMod[i][j] + xJac[m][i] * xJac[m][j];
                }
            }
            for(i = 0; i < nUnknown; i++) { // vypocet prave strany
                ffmod[i] = 0.;
                for(m = 0; m < nEquat; m++) ffmod[i] += xJac[m][i] * xJac[m][nUnknown];
            }

            for(i = 0; i < nUnknown; i++) xJacMod[i][nUnknown] = ffmod[i];
            stav = m_Gauss(nUnknown, xJacMod, b);
            if(stav != 1) return stav;
            amax = 0.;
            for(jj = 0; jj < nUnknown; jj++) {
                i = iPorad[jj];
                aa = StrictMath.abs(b[jj] / x[i]);
                if(aa > amax && StrictMath.abs(x[i]) > 0.0001 ) {
                    amax = aa;
                    imax = i;
                    jmax = jj;
                }
            }

            tlumx = 1.;
            if(amax > StrictMath.abs(alam) && alam < 2.0 ) {
                tlumx = StrictMath.abs(alam) / amax;
                if(StrictMath.abs(x[imax]) < 0.01 && x[imax] * (x[imax] - b[jmax]) < 0. && alam < 0.)
                {
                    x[imax] = 0.;
                    tlumx=0.5;
                }
            }
            if (alam > 2. ) {
                tlumx = alam - (int)(alam);
            }

            for(jj = 0; jj < nUnknown; jj++) {
                i = iPorad[jj];
                x[i] -= tlumx * b[jj];
            }
            if(debugPrint) {
                System.out.println("* iter= " + iter);
                for(i = 0; i < nUnknown; i++) {
                    System.out.println("x"+(i+1)+" = "+x[i]);
                }
            }

            equat.fun(x,ff);             // nove hodnoty rovnic
            if(amax < eps) break ;

        }
        for(i = 0; i < nProm; i++) xx[i] = x[i];
        if(iter >= itmaxNewt ) return -2;
        else
        return iter;
    }

    /**
     * hledání kořenů polynomu Bairstowovou metodou.
     * počáteční odhady prom1 a prom2 jsou koeficienty kvadratického polynomu:
     * ff = x**2 - prom1*x1 - prom2 (zadejte hodnoty různé od nuly).
     * reálné části kořenů jsou uloženy v re[], imaginární v im[]
     * @param aa   pole koeficientů polynomu
     * @param prom1,prom2   promenne (pomocne veliciny)
     * @param re,im   pole výsledných reálných a imaginárních částí komplexních kořenů lineárního řešiče
    */
    public static void m_Bairstow(double[] aa, double prom1, double prom2, double[] re, double[] im)
    {
     // Bairstow root finding. aa[i] is the coefficient of x^i, and the degree is aa.length - 1.
     // Roots fill re and im at indices 1..aa.length-1 and leave index 0 unused. re and im need at
     // least aa.length elements.
     double[] b = new double[aa.length];
     double[] c = new double[aa.length];
     double[] a = new double[aa.length];
     int n;
     int iter = 0, i;
     double ea1 = 1.0, ea2 = 1.0, T = 1E-5, det;
     double r = prom1, s = prom2, dr, ds;
     int MaxIter = 100;
     n=aa.length;
     for(i=0;i<n;i++) a[i]=aa[i];
     for ( iter = 0; iter < MaxIter && n > 3; iter++)
     {
      do
       {
        Division_Derivada(a, b, c, r, s,  n);
        // The 2x2 system for the corrections dr and ds is solved by Cramer's rule.
        det = c[2] * c[2] - c[3] * c[1];
        if ( det != 0 ) {
         dr = (-b[1] * c[2] + b[0] * c[3]) / det;
         ds = (-b[0] * c[2] + b[1] * c[1]) / det;
          r  += dr;
          s  += ds;
          // Convergence is judged on the relative changes in percent, which must both fall below
          // 1e-5 %.
          if (r != 0) ea1 = Math.abs(dr / r) * 100;
          if (s != 0) ea2 = Math.abs(ds / s) * 100;
        } else {
              // With a zero determinant, r and s are moved away and the iteration count restarts.
              r  = 5 * r + 1;
              s  += 1;
              iter = 0;
        }
       }
      while ( ea1 > T || ea2 > T );
      // The two roots of x^2 - r*x - s go to indices n-1 and n-2.
      raices(r, s, re , im , n);
      if ( debugPrint )
      {
       System.out.println("iter " + iter);
       System.out.print("fn(x) = ");
       imprime(a,n);
       System.out.print("fn-2(x) = ");
       imprime2(b,n);
       System.out.println("f2(x) = x2 -(" + r + ")x -(" + s + ")");
      }
     n -= 2;

     // The quotient b[2..n-1] becomes the polynomial that is deflated next.
     for (i=0;i<n;i++) a[i]=b[i+2];
     if (n < 4) break;
  }
  if (n == 3) {
     if ( debugPrint )
       System.out.println("n = " + n);
       // a2*x^2 + a1*x + a0 is rewritten as x^2 - r*x - s, with r = -a1/a2 and s = -a0/a2.
       r = -a[1] / a[2];
       s = -a[0] / a[2];
       imprime(a, n);
       raices(r, s, re, im, n);
  } else {
        // Only a linear factor remains, giving its single real root.
        re[n - 1] = -a[0] / a[1];
        im[n - 1] = 0.0;
  }
  if ( debugPrint )
      for ( i = 1; i < re.length; i++) {
       double[] rez = reziduum(re[i] , im[i] , aa);
          System.out.println("X[" + i + "]= " + re[i] + " j " + im[i] +
                             "   rezid= " + rez[0]+" j " + rez[1]);
  }
       return ;
 } // m_Bairstow

 /**
  * Divides a by x^2 - r*x - s. b[2..] holds the quotient, and b[1], b[0] the remainder. c holds
  * the same recurrence applied to b, whose entries are used as the partial derivatives in the
  * correction.
  */
 private static void Division_Derivada(double[] a, double[] b, double[] c ,double r, double s, int n)
 {
   b[n - 1] = a[n - 1];
   b[n - 2] = a[n - 2] + r * b[n - 1];
   c[n - 1] = b[n - 1];
   c[n - 2] = b[n - 2] + r * c[n - 1];
   for(int i = n - 3 ; i >= 0; i--)
   {
    b[i] = a[i] + r * b[i + 1] + s * b[i + 2];
    c[i] = b[i] + r * c[i + 1] + s * c[i + 2];
   }
 }

 private static void imprime(double[] x, int n)
 {
  for(int i=n-1;i>=0;i--)
   {
    if ( x[i] > 0.0 ) System.out.print("+ " + x[i] + "x" + i + " ");
    else System.out.print("- " + -x[i] + "x" + i + " ");
   }
   System.out.println("");
 }

 private static void imprime2(double[] x, int n)
 {
  for(int i=n-1;i>=2;i--)
   { if ( x[i] > 0.0000 ) System.out.print("+ " + x[i] + "x" + (i-2) + " ");
     else System.out.print("- " + -x[i] + "x" + (i - 2) + " ") ;
   }
   System.out.println("Residuum = {" + x[1] + ", " + x[0] + "}");
 }

 private static void raices(double r, double s,
                            double[] re, double[] im, int n)
 { double d = r * r + 4 * s;
     // The roots are (r ± sqrt(r^2 + 4s)) / 2. For r = 3 and s = -2, d = 1, giving roots 2 and 1.
     // A negative d gives a conjugate pair.
     if ( d > 0.0 )
     { re[n - 1] = (  r + Math.sqrt(d) )/ 2.0;
          re[n - 2] = (  r - Math.sqrt(d) )/ 2.0;
          im[n - 1] = 0.0;
          im[n - 2] = 0.0;
     }
     else
     { re[n - 1] = r / 2.0;
       re[n - 2] = re[n - 1];
       im[n - 1] = Math.sqrt(-d) / 2.0;
       im[n - 2] = -im[n - 1];
     }
 }
/**
 * výpočet reziduua
 */
 public static double[] reziduum(double re, double im, double[] a)
 {
  double sum = 0, sum0 = 0, sum1 = 0, sum10 = 0;
  double[] rezid = {-9999.0, -9999.0};
  int i;
  int n = a.length;
  // An imaginary part below 1e-8 is treated as a real root, and real Horner evaluation is used.
  if (Math.abs(im) < 1E-8) {
    sum = a[n - 1];
    for (i = n - 2; i >= 0; i--)
        sum = sum * re + a[i];     // Hornerovo schema
    rezid[0] = sum; rezid[1] = 0.0;
  } else {
         // Complex Horner evaluation. (sum0 + i*sum10) is multiplied by (re + i*im), then a[i] is
         // added. The result is {Re, Im} of p(re + i*im).
         sum0 = a[n - 1];
         sum10 = sum;
         for(i = n - 2; i >= 0; i--) {
              sum = sum0 * re - sum10 * im + a[i]; // Hornerovo schema v komplexnim oboru
              sum1 = sum0 * im + sum10 * re;
              sum0 = sum; sum10 = sum1;
         }
        rezid[0] = sum;
        rezid[1] = sum1;
  }
  return rezid;
 }

public static double[][] reziduum(double[] re, double[] im, double[] a)
{  int i;
   int n = re.length;
   double[][] rez = new double[n][2];
   // Row 0 stays {0, 0}, matching the unused root index 0.
   for ( i = 1; i < n; i++) { rez[i] = reziduum(re[i] , im[i] , a);}
   return rez;
}

public static double[][] m_Bairstow(double[] aa, double prom1, double prom2)
{ int i;
  int n = aa.length;
  double[] re = new double[n];
  double[] im = new double[n];
  double[][] roots = new double[n][2];
  m_Bairstow(aa, prom1, prom2, re, im);
  // roots[i] is {real, imaginary}, and row 0 is unused.
  for ( i = 0; i < n; i++) {
        roots[i][0]=re[i];
        roots[i][1]=im[i]; }
  return roots;
}

}    // numer
