/*
 * Drives HlavniOkno the way a user would and checks the results text, the summary and the graph
 * tab. zadej builds a fresh window, applies the field settings and clicks Výpočet, all inside
 * invokeAndWait. The whole run is therefore finished on the event thread before any assertion
 * reads the widgets.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

/**
 * Testy hlavniho okna, ovladaneho jako uzivatelem (pod Xvfb).
 */
public class HlavniOknoTest {

  private HlavniOkno okno;

  private void zadej(Runnable zadani) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      okno = new HlavniOkno();
      zadani.run();
      okno.btVypocet.doClick();
    });
  }

  private XYDataset posledniGraf() {
    // The graph is the last tab; series 1 of its dataset holds the computed points.
    ChartPanel graf = (ChartPanel) okno.tabbedPane.getComponentAt(okno.tabbedPane.getTabCount() - 1);
    return graf.getChart().getXYPlot().getDataset();
  }

  @Test
  public void primkaDaVysledkySouhrnAGraf() throws Exception {
    zadej(() -> {
      okno.tfNazev.setText("primka");
      okno.tfParametry.setText("1 1");
      // The blank row is skipped and the third row carries weight 1, so the fit equals plain least
      // squares with Sxy = 19.8, Sxx = 10 and mean y = 7.
      okno.taData.setText("1 3\n2 5\n\n3 7.2 1\n4 8.8\n5 11\n");
    });
    String tx = okno.taVysledky.getText();
    // metoda nejmensich ctvercu: a1 = 19.8 / 10, a0 = 7 - 3 * a1
    assertEquals(1.06, RegreseTest.cislo(tx, "a0 ="), 2e-3);
    assertEquals(1.98, RegreseTest.cislo(tx, "a1 ="), 2e-3);
    assertTrue(okno.taSouhrn.getText().startsWith("Název: primka"));
    assertEquals(4, okno.tabbedPane.getTabCount());
    assertEquals("Graf primka", okno.tabbedPane.getTitleAt(3));
    // One computed point per measured x.
    assertEquals(5, posledniGraf().getItemCount(1));
  }

  @Test
  public void implicitniVztahPredaGrafuDopocteneBody() throws Exception {
    zadej(() -> {
      // Index 20 selects the free expression; index 1 of cbMetoda selects Nelder-Mead.
      okno.cbVztah.setSelectedIndex(20);
      okno.tfVyraz.setText("y-a0-a1*x");
      okno.chImplicit.setSelected(true);
      okno.cbMetoda.setSelectedIndex(1);
      okno.tfParametry.setText("1 1");
      okno.taData.setText("1 3.1\n2 4.9\n3 7.2\n4 8.8\n5 11.1");
    });
    XYDataset graf = posledniGraf();
    // For an implicit relation, series 1 is Regrese.dVyp itself, compared exactly at its last
    // point.
    assertEquals(43, graf.getItemCount(1));
    assertEquals(okno.regrese.dVyp[42][1], graf.getYValue(1, 42), 0);
  }
}
