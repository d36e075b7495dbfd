/*
 * Builds a JFreeChart XY line chart from experimental points and, if given, calculated points,
 * then adds its panel to a given tabbed pane. Each constructor fills the series collection,
 * creates the chart and styles the plot, so the chart, plot and dataset fields are set before any
 * other method uses them. The other methods change the print colours, the Y axis label, the legend
 * or the series names, or write the chart to a JPEG or PNG file.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Graf zobrazujici experimentalni a vypoctene body.
 */
public class XYGraf extends JFrame {
  

  /**
   * Each row is one point as {x, y}; only columns 0 and 1 are read.
   */
  double[][] dataExp;
  /**
   * Same row layout as dataExp; null when the three-argument constructor is used, and the chart
   * then has the experimental series only.
   */
  double[][] dataVyp;
  String title, yTitle, xTitle;
  ChartPanel chartPanel;
  JFreeChart chart;
  XYPlot plot;
  XYSeriesCollection dataset;



  /**
   * Konstruktor
   */
  public XYGraf( String title, double[][] dataExp, double[][] dataVyp, JTabbedPane panel) {
    super( title );
    this.title = title;
    this.dataExp = dataExp;
    this.dataVyp = dataVyp;
    // The local variable hides the field, but createDataset also stores the same collection in the
    // field, which setSeriesLabel needs.
    XYDataset dataset = createDataset();
    chart = createChart( dataset );
    chartPanel = new ChartPanel( chart );
    chartPanel.setPreferredSize( new Dimension( 1200, 570 ) );
    panel.add(chartPanel);
    // validate makes the tabbed pane lay out the panel it just received.
    panel.validate();
  }

  /**
   * Konstruktor
   */
  public XYGraf( String title, double[][] dataExp, JTabbedPane panel) {
    super( title );
    this.title = title;
    this.dataExp = dataExp;
    XYDataset dataset = createDataset();
    chart = createChart( dataset );
    chartPanel = new ChartPanel( chart );
    chartPanel.setPreferredSize( new Dimension( 1200, 570 ) );
    panel.add(chartPanel);
    panel.validate();
  }

  /**
   * Create a dataset for the chart
   *
   * @return dataset
   */
  private XYDataset createDataset() {
    XYSeries series1;
    XYSeries series2;
    int n = dataExp.length;
    dataset = new XYSeriesCollection();

    series1 = new XYSeries("Exp");
    for (int i=0; i<n; i++) {
      series1.add(dataExp[i][0],dataExp[i][1]);
    }
    dataset.addSeries(series1);
    // The series order is fixed: index 0 is "Exp" and index 1 is "Vyp" when it exists; the
    // renderer settings and setSeriesLabel rely on these indexes.
    if (dataVyp != null) {
      n = dataVyp.length;
      series2 = new XYSeries("Vyp");
      for (int i=0; i<n; i++) {
        series2.add(dataVyp[i][0],dataVyp[i][1]);
      }
      dataset.addSeries(series2);
    }
    return dataset;
  }

  /**
   * Creates a chart
   *
   * @param dataset a dataset
   *
   * @return a chart
   */
  private JFreeChart createChart(XYDataset dataset) {
    // Legend and tooltips are on and URLs are off; the axis labels stay "X" and "Y" until
    // setYTitle replaces the Y label.
    chart = ChartFactory.createXYLineChart(title, "X","Y", dataset, PlotOrientation.VERTICAL, true, true, false);

    chart.setBackgroundPaint(Color.white);
    plot = chart.getXYPlot();
    plot.setBackgroundPaint(Color.lightGray);
    plot.setDomainGridlinePaint(Color.white);
    plot.setRangeGridlinePaint(Color.white);

  XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
  renderer.setSeriesLinesVisible(0,false);  // series 0 (experimental data), no lines
  renderer.setSeriesLinesVisible(2,true);  // series 2, lines
  // Series 1, the calculated points, is drawn as a line without markers, and series 0 shows
  // markers only.
  renderer.setSeriesShapesVisible(1, false);
  plot.setRenderer(renderer);


  NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
  // Y axis ticks fall only on whole-number steps.
  rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

    return chart;
  }


  public ChartPanel getChartPanel() {
    return chartPanel;
  }

  /**
   * Upravy grafu pro tisk
   * Barva pro tisk
   */
  public void upravaProTisk() {
    // Black grid lines and a near-white background change the same plot that the panel shows on
    // screen.
    plot.setDomainGridlinePaint(Color.black);
    plot.setRangeGridlinePaint(Color.black);
    plot.setBackgroundPaint(new Color(250,250,240));  // jen to pozadi
  }


  public void setYTitle(String yTitle) {
    this.yTitle = yTitle;
    plot.getRangeAxis().setLabel(yTitle);
  }

  public void removeLegend() {
    chart.removeLegend();
  }

  public void setSeriesLabel(int iSer, String name) {
    // iSer must be 0, or 1 when calculated data were given; any other index lies outside the
    // collection.
    dataset.getSeries(iSer).setKey(name);
  }

  public void saveChartAsJPEG(String file, int width, int height) throws  IOException {
    // The chart is rendered again at the given width and height in pixels, separately from the
    // panel's size on screen.
    ChartUtilities.saveChartAsJPEG( new File(file),chart, width, height);
  }

  public void saveChartAsPNG(String file, int width, int height) throws IOException {
    ChartUtilities.saveChartAsPNG(new File(file),chart, width, height);
  }
}
