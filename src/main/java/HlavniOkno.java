/*
 * Builds a Swing window whose input tab collects a title, a formula or free expression, a
 * criterion, a method, start parameters and data rows, and whose button runs vypocet. vypocet
 * parses the text and rejects bad input with a dialog before touching anything. It then resets the
 * one shared Regrese, fills its fields and data, and calls its vypocet. The first returned string
 * replaces the results tab, and the second is appended to the summary tab, so the summary grows
 * across runs. Each run then adds one more tab through XYGraf, holding the measured points and,
 * when available, computed curve points.
 */
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Hlavni okno programu Regrese: zadani, vysledky, souhrn a grafy v zalozkach.
 */
public class HlavniOkno extends JFrame
{
  /** paletka vztahu v poradi Regrese.fce, 21. je vyraz */
  static final String[] VZTAHY = {
    "a0 + a1*x", "a0 + a1*x + a2*x^2", "a0 + a1*x + a2*x^2 + a3*x^3",
    "a0 + a1*x + a2*x^2 + a3*x^3 + a4*x^4", "a0 + a1/x", "a0 + a1/(a2+x)",
    "exp(a0 + a1/(a2+x))", "a0 + a1*exp(a2*x)", "a0 + a1*x^a2", "a0*x^a1/(a2+x)",
    "a0*x^1.5/(a1+x)", "a0 + a1/x + a2/x^2 + a3/x^3", "a0 + a1/x + a2/x^2 + a3/x^3 + a4/x^4",
    "(a0 + a1*x)/(1 + a2*x + a3*x^2)", "a0*x^a1/(1 + a2/x + a3/x^2)",
    "exp(a0 + a1/x + a2/x^2 + a3/x^3)", "exp(a0 + a1/(a4+x) + a2/x^2 + a3/x^3)",
    "exp(a0 + a1/x + a2*ln(x) + a3*x + a4*x^2)", "10^(a0 + a1/x + a2*log(x) + a3*x + a4*x^2)",
    "exp(a0*(1/x-1/a1) + a2)", "výraz"};
  /** pocty parametru vztahu paletky */
  static final int[] POCTY_PAR = {2, 3, 4, 5, 2, 3, 3, 3, 3, 3, 2, 4, 5, 4, 4, 4, 5, 5, 5, 3};
  /** regresni kriteria v poradi Regrese.f */
  static final String[] KRITERIA = {
    "Suma čtverců odchylek", "Suma čtverců relativních odchylek", "Suma absolutních odchylek",
    "Suma absolutních relativních odchylek", "Maximální absolutní odchylka",
    "Maximální relativní odchylka"};

  /**
   * One Regrese instance is reused by every run; vypocet calls reset on it first instead of
   * creating a new object.
   */
  Regrese regrese = new Regrese();
  JTabbedPane tabbedPane = new JTabbedPane();
  JTextField tfNazev = new JTextField();
  /**
   * The selected index plus one becomes nVztahu. Indices 0 to 19 pick a fixed formula whose
   * parameter count comes from POCTY_PAR, and index 20 ("výraz") uses the text of tfVyraz.
   */
  JComboBox<String> cbVztah = new JComboBox<>(VZTAHY);
  JTextField tfVyraz = new JTextField();
  /**
   * Copied into r.isImplicit. When it is set, the graph takes its curve from r.dVyp instead of
   * evaluating r.fce at the measured x values.
   */
  JCheckBox chImplicit = new JCheckBox("implicitní f(x,y,a)");
  JComboBox<String> cbKriterium = new JComboBox<>(KRITERIA);
  JComboBox<String> cbMetoda = new JComboBox<>(new String[] {"Rosenbrock", "Nelder-Mead"});
  JTextField tfParametry = new JTextField();
  JTextArea taData = new JTextArea(12, 30);
  JButton btVypocet = new JButton("Výpočet");
  JTextArea taVysledky = new JTextArea();
  JTextArea taSouhrn = new JTextArea();


 /**
  * Konstruktor, sestavi zalozky Zadání, Výsledky a Souhrn
  */
  public HlavniOkno()
  {
  super("Regrese");
  regrese.setZobrazit(this);
  regrese.kriteria = KRITERIA;

  JButton btFunkce = new JButton("Funkce");
  btFunkce.addActionListener(e -> regrese.myPret.funHelp());
  JPanel vyraz = new JPanel(new BorderLayout());
  vyraz.add(tfVyraz);
  vyraz.add(btFunkce, BorderLayout.EAST);

  // Two columns pair each label with its field. The last label has no partner, so its row keeps an
  // empty right cell, and the data area sits below it in the centre of zadani.
  JPanel polozky = new JPanel(new GridLayout(0, 2));
  polozky.add(new JLabel("Název"));                polozky.add(tfNazev);
  polozky.add(new JLabel("Vztah"));                polozky.add(cbVztah);
  polozky.add(new JLabel("Výraz"));                polozky.add(vyraz);
  polozky.add(new JLabel(""));                     polozky.add(chImplicit);
  polozky.add(new JLabel("Regresní kriterium"));   polozky.add(cbKriterium);
  polozky.add(new JLabel("Metoda"));               polozky.add(cbMetoda);
  polozky.add(new JLabel("Počáteční parametry"));  polozky.add(tfParametry);
  polozky.add(new JLabel("Data: x y [w]"));

  JPanel zadani = new JPanel(new BorderLayout());
  zadani.add(polozky, BorderLayout.NORTH);
  zadani.add(new JScrollPane(taData));
  zadani.add(btVypocet, BorderLayout.SOUTH);
  btVypocet.addActionListener(e -> vypocet());

  // A fixed-width font keeps text laid out in columns aligned in both result areas.
  Font font = new Font(Font.MONOSPACED, Font.PLAIN, 12);
  taVysledky.setFont(font);
  taSouhrn.setFont(font);
  tabbedPane.addTab("Zadání", zadani);
  tabbedPane.addTab("Výsledky", new JScrollPane(taVysledky));
  tabbedPane.addTab("Souhrn", new JScrollPane(taSouhrn));
  add(tabbedPane);
  setDefaultCloseOperation(EXIT_ON_CLOSE);
  pack();
  }


  /**
   * Prevede cisla oddelena mezerami na pole
   * @param tx text s cisly
   * @return pole cisel, prazdne pro prazdny text
   */
  private static double[] cisla(String tx)
  {
  // Trimming first drops leading blanks and a trailing carriage return, so split never yields an
  // empty first token; for example " 3 7.2 1\r" gives {3, 7.2, 1}.
  tx = tx.trim();
  if (tx.isEmpty()) return new double[0];
  String[] s = tx.split("\\s+");
  double[] c = new double[s.length];
  // Any token that fails to parse aborts the whole line, so the caller gets one exception per bad
  // line; for example "1 x" is reported as "1 x" rather than "x".
  try {
    for (int i = 0; i < s.length; i++) {
      c[i] = Double.parseDouble(s[i]);
    }
  } catch (NumberFormatException ex) {
    throw new NumberFormatException(tx);    // hlaseni ukaze cely radek
  }
  return c;
  }


  /**
   * Nacte zadani do Regrese, provede vypocet, zobrazi vysledky a prida zalozku s grafem.
   */
  void vypocet()
  {
  List<double[]> body = new ArrayList<>();
  double[] start;
  // Data rows and start parameters are parsed in one try block, so a bad row or parameter shows a
  // dialog and returns before regrese is changed.
  try {
    for (String radek : taData.getText().split("\n")) {
      double[] b = cisla(radek);
      if (b.length == 0) continue;        // prazdny radek
      // Rows must hold x y or x y w. A single number or four numbers are rejected, with the raw
      // row as the message.
      if (b.length < 2 || b.length > 3) throw new NumberFormatException(radek);
      body.add(b);
    }
    start = cisla(tfParametry.getText());
  } catch (NumberFormatException ex) {
    JOptionPane.showMessageDialog(this, "Chybné zadání:\n" + ex.getMessage(), "Zadání", JOptionPane.ERROR_MESSAGE);
    return;
  }
  // Only data made entirely of blank rows leaves body empty; the start parameter text may be
  // empty.
  if (body.isEmpty()) {
    JOptionPane.showMessageDialog(this, "Nejsou zadána data!", "Zadání", JOptionPane.ERROR_MESSAGE);
    return;
  }

  Regrese r = regrese;
  r.reset();
  r.dVyp = null;                        // graf neukaze krivku predchoziho vypoctu
  r.nazev = tfNazev.getText();
  r.nVztahu = cbVztah.getSelectedIndex() + 1;
  r.vztah = r.nVztahu <= 20 ? VZTAHY[r.nVztahu - 1] : tfVyraz.getText();
  // For nVztahu 21 the parameter count is the number of start values typed; for example "1 1"
  // gives nPar = 2.
  r.nPar = r.nVztahu <= 20 ? POCTY_PAR[r.nVztahu - 1] : start.length;
  r.a = new double[r.nPar];
  for (int i = 0; i < r.nPar; i++) {
    // Missing start values default to 1.0 and extra ones are ignored. Formula 2 (three parameters)
    // with "1 1" gives a = {1, 1, 1}.
    r.a[i] = i < start.length ? start[i] : 1.0;
  }
  r.isImplicit = chImplicit.isSelected();
  r.nKriteria = cbKriterium.getSelectedIndex();
  r.nMetoda = cbMetoda.getSelectedIndex();
  double[][] dataExp = new double[body.size()][];
  for (int i = 0; i < body.size(); i++) {
    double[] b = body.get(i);
    // Two-number rows go through the two-argument pridejData, while three-number rows also pass
    // the weight. dataExp keeps only x and y for the graph.
    if (b.length == 2) r.sd.pridejData(b[0], b[1]);
    else r.sd.pridejData(b[0], b[1], b[2]);
    dataExp[i] = new double[] {b[0], b[1]};
  }

  String[] vysl = r.vypocet();
  taVysledky.setText(vysl[0]);
  taVysledky.setCaretPosition(0);
  // vysl[0] replaced the results text above, whereas vysl[1] is appended here, so the summary tab
  // keeps the output of every run.
  taSouhrn.append(vysl[1]);

  double[][] dataVyp = r.dVyp;
  // For explicit relations the curve has one point per measured x, evaluated with r.fce. Implicit
  // relations keep whatever dVyp vypocet left, which is null if it set none.
  if (!r.isImplicit) {
    dataVyp = new double[body.size()][];
    try {
      for (int i = 0; i < body.size(); i++) {
        dataVyp[i] = new double[] {dataExp[i][0], r.fce(dataExp[i][0])};
      }
    } catch (IllegalArgumentException ex) {
      dataVyp = null;                     // vyraz nejde vycislit, graf ukaze jen namerene body
    }
  }
  new XYGraf(r.nazev, dataExp, dataVyp, tabbedPane);
  // XYGraf receives tabbedPane, and the new graph tab ends up last, which is why its title is set
  // at getTabCount() - 1.
  tabbedPane.setTitleAt(tabbedPane.getTabCount() - 1, "Graf " + r.nazev);
  // Index 1 is the results tab, shown after each run instead of the new graph.
  tabbedPane.setSelectedIndex(1);
  }


  public static void main(String[] args)
  {
  // The window is built and shown on the event dispatch thread.
  SwingUtilities.invokeLater(() -> new HlavniOkno().setVisible(true));
  }
}
