/*
 * Reads the raw custom configuration resource, parses it as an XML tree and keeps a ConfigSettings
 * built from it; getSettings returns null until a load has succeeded.
 */
package unnamed;

import com.quanorix.ems2.R;

import java.io.InputStream;

@ClassFlags(flags = 0x40)
public class ConfigLoader {
  private ConfigSettings settings;

  public boolean load() {
    boolean succeeded = false;
    final InputStream rawConfig = ResourceHelper.openRawResource(R.raw.custom);
    if (rawConfig != null) {
      // Debug builds read the resource as is; other builds decrypt it with the version name as the
      // key.
      final InputStream decryptedConfig = PackageUtils.isDebugMode() ? rawConfig :
                                                                       HashCrypto.decryptStream(PackageUtils.getVersionName(), rawConfig);
      final XmlTreeParser parser = XmlTreeParser.parse4(decryptedConfig);

      if (!parser.hasError()) {
        settings = new ConfigSettings(parser);
        succeeded = true;
      }
      else {
        Logger.log(16, ConfigLoader.class, new Object[]{"${149}"});
      }
    }

    return succeeded;
  }

  public ConfigSettings getSettings() {
    return settings;
  }
  
}
