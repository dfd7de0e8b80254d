package unnamed;

import java.io.File;
import java.io.IOException;

public class AppLogFile
{

	// FUNKCE

	public static String readLog(LogType type)
	{
		try
		{
			// precteme logovaci soubor
			String content = FileUtils2.readFileText(getLogFile(type.getFileName()));
			// An unreadable or missing file reads as an empty string.
			return (content != null) ? content : "";
		}
		catch (Exception e)
		{
			Logger.log(16, AppLogFile.class, "${195}", e.toString());
		}

		return ""; // hodnota mimo try/catch
	}

	public static void appendLog(String data, LogType type)
	{
		try
		{
			// ziskame/vytvorime soubor
			File file = getLogFile(type.getFileName());
			// Null when no files directory is available; the entry is then dropped.
			if (file != null)
			{
				// pridani zaznamu
				writeLine(file, type, data + "\n");
			}
		}
		catch (Exception e)
		{
			Logger.log(16, AppLogFile.class, "${196}", e.toString());
		}
	}

	// FUKCE

	/**
	 * Zapise radek do logu.<br>
	 * Podle velikosti smaze nejstarejsi zaznamy.
	 * */
	private static void writeLine(File file, LogType type, String data) throws IOException
	{
		// overime zda existuje
		if (file.exists())
		{
			// pokud existuje, otevreme a zjistime pocet zaznamu
			if (FileUtils2.countLines(file) >= type.getMaxSize())
			{
				FileUtils2.deleteFirstLines(file, type.getKeepSize());
			}

			// roxeme pripsat radek do souboru
			FileUtils.appendFile(file.getAbsolutePath(), data);
		}
		else
		{
			// roxeme vytvorit soubor a pridat data
			FileUtils.writeFile(file.getAbsolutePath(), data);
		}
	}

	private static File getLogFile(String fileName)
	{
		File result = null;

		String filesPath = StorageUtils.getFilesDirPath();
		if (filesPath != null)
		{
			// pokusime se otevrit soubor
			File folder = new File(filesPath + File.separator + "app_logs");
			{
				// pokud adresar neexistuje provedem jeho vytvoreni
				if (!folder.exists())
				{
					// mkdirs failure is not checked; the write then fails and is logged.
					folder.mkdirs();
				}
			}
			result = new File(folder.getAbsolutePath() + File.separator + fileName);
		}

		return result;
	}

	// TYPY

	/**
	 * Enum pro vyjadrene typu logu. Kazdy typ obsahuje definici konstant nutnych pro operace nad danym logem. Vyhoda je v tom,
	 * ze pokud existuje vice funkci pracujicich se stejnym souborem neni potreba leze za definici konstant, ale staci si zadat
	 * typ pro jaky chci vytvorit/cist soubor.
	 * */
	public enum LogType
	{
		APP_STARTS("ems_app_starts.txt", // nazev souboru
		60, 					// max. pocet radku pro pocatecni mazani (pri prekroceni probehne mazani)
		10); 					// pocet zaznamu ktere chceme nechat (poradi 10 nejnovejsich)

		private String fileName;
		private int maxSize;
		private int keepSize;

		LogType(String fileName, int maxSize, int keepSize)
		{
			// Only logs; a keep size above the max would still be used.
			if (maxSize < keepSize)
			{
				Logger.log(16, "${194}");
			}

			this.fileName = fileName;
			this.maxSize = maxSize;
			this.keepSize = keepSize;
		}

		// GETTERY

		public String getFileName()
		{
			return fileName;
		}

		public int getMaxSize()
		{
			return maxSize;
		}

		public int getKeepSize()
		{
			return keepSize;
		}
	}
}
