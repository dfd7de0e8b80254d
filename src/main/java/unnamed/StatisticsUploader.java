package unnamed;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts basic statistics to the statistics server as a form, on a thread of its own; a failed post is
 * only logged.
 */
public class StatisticsUploader {
  private static final String STATISTICS_URL = "http://statistics.vendor.example/report";

  public static void send(final Map<String, String> params) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          StringBuilder form = new StringBuilder();
          for (Map.Entry<String, String> param : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                .append('=').append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
          }
          HttpConnection connection = new HttpConnection(STATISTICS_URL, 6, false);
          connection.setRequestMethod("POST");
          connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
          if (!connection.postString(form.toString())) {
            Logger.log(8, StatisticsUploader.class, new Object[]{"send() failed, response: ", connection.getResponseCode()});
          }
        } catch (Exception e) {
          Logger.log(8, StatisticsUploader.class, new Object[]{"send() failed ", e});
        }
      }
    }, "StatisticsUploader").start();
  }
}
