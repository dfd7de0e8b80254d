package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.nativeapi.antiphising.AntiphisingAPI;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Watches browser history events, checks new URLs through the antiphishing API and writes a local
 * block page when a threat is found.
 */
public class BrowserHistoryMonitor extends AbstractTask implements Queueable {
    private AntiphisingAPI antiphishingApi;
    private List<BrowserProvider> browsers;
    private long lastCheckTime;
    private Set<String> ignoredUrls = new HashSet();
    private boolean scamDetectionEnabled = false;

    public BrowserHistoryMonitor(boolean z) {
        this.scamDetectionEnabled = z;
    }

    @Override
    public void execute(Object obj) {
        AppEvent event = (AppEvent) obj;
        switch (event.getType()) {
            case REGISTER_BROWSER_HISTORY_OBSERVERS:
                registerObservers();
                break;
            case UNREGISTER_BROWSER_HISTORY_OBSERVERS:
                unregisterObservers();
                break;
            case BROWSER_HISTORY_CHANGED:
                checkBrowserHistory(event);
                break;
            case LICENSE_CHANGED:
                // The API is only recreated when both license code and name are present; otherwise
                // the previous instance stays.
                String licenseCode = LicenseState.getLicenseCode();
                String licenseName = LicenseState.getLicenseName();
                if (!(StringUtils.isEmpty(licenseCode) || StringUtils.isEmpty(licenseName))) {
                    this.antiphishingApi = new AntiphisingAPI(licenseCode, licenseName);
                }
                break;
            case RELOAD_SUPPORTED_BROWSERS:
                reloadBrowsers();
                break;
            case ENABLE_SCAM_DETECTION:
                if (event.getPayload() instanceof Boolean) {
                    this.scamDetectionEnabled = ((Boolean) event.getPayload()).booleanValue();
                    break;
                }
                break;
            case GET_BROWSERS:
                reloadBrowsers();
                event.setItems(buildBrowserList());
                break;
        }
        // The same event object is returned as result, carrying any priority, key or items set
        // above.
        setResult(event);
    }

    public void clearIgnoredUrls() {
        this.ignoredUrls.clear();
    }

    private void checkBrowserHistory(AppEvent event) {
        ThreatCategory threatCategory = ThreatCategory.SAFE;
        BrowserProvider browserObserver = event.getResult();
        // Checks are throttled to at least 250 ms apart; skipped or empty checks still set
        // priority SAFE.
        if (!(browserObserver == null || !isCheckDue(this.lastCheckTime))) {
            this.lastCheckTime = FileUtils.getCurrentTimeMillis();
            List<PageVisit> urls = browserObserver.getLastVisitedPages();
            if (urls != null) {
                // A single history entry pointing into the block page directory is the user acting
                // on the block page, so it is classified instead of looked up.
                if (urls.size() != 1 || !matchesBlockPage(urls.get(0))) {
                    threatCategory = checkUrls(event, urls, browserObserver);
                    if (threatCategory.isThreat()) {
                        // After a threat the ignore set is cleared so the next history is fully
                        // rechecked; a safe batch replaces the ignore set with exactly its URLs.
                        clearIgnoredUrls();
                    } else {
                        ignoreUrls(urls);
                    }
                } else {
                    threatCategory = classifyBlockPage(urls.get(0), browserObserver);
                }
            }
        }
        event.setPriority(threatCategory);
    }

    /**
     * True when more than 250 ms passed since j; with j = 1000, true from time 1251.
     */
    private boolean isCheckDue(long j) {
        return 250 + j < FileUtils.getCurrentTimeMillis();
    }

    /**
     * Stops at the first threatening URL; the result is the category of the last URL looked up,
     * SAFE if every URL was ignored.
     */
    private ThreatCategory checkUrls(AppEvent event, List<PageVisit> urls, BrowserProvider browserObserver) {
        ThreatCategory threatCategory = ThreatCategory.SAFE;
        for (PageVisit historyEntry : urls) {
            if (!this.ignoredUrls.contains(historyEntry.getUrl())) {
                // The page counter for the browser is updated for each looked-up URL, before the
                // lookup.
                toggleException(browserObserver.getPackageName());
                threatCategory = lookupUrl(historyEntry.getUrl());
                if (threatCategory.isThreat()) {
                    event.setKey(historyEntry.getUrl());
                    showBlockPage(historyEntry, threatCategory);
                    browserObserver.deletePage2(historyEntry);
                    break;
                }
            }
        }
        return threatCategory;
    }

    private boolean matchesBlockPage(PageVisit historyEntry) {
        String blockPageDirectory = getBlockPageDirectory();
        return (StringUtils.isEmpty(blockPageDirectory) || historyEntry == null || historyEntry.getUrl() == null) ? false : historyEntry.getUrl().contains(blockPageDirectory);
    }

    private ThreatCategory classifyBlockPage(PageVisit historyEntry, BrowserProvider browserObserver) {
        ThreatCategory threatCategory = ThreatCategory.SAFE;
        // The suffixes match the file names written by writeBlockPage.
        if (historyEntry.getUrl().endsWith("leave.html")) {
            threatCategory = ThreatCategory.ESET_LEAVE_PAGE;
        } else if (historyEntry.getUrl().endsWith("unblock.html")) {
            threatCategory = ThreatCategory.ESET_UNBLOCK_PAGE;
        }
        addBlockPage(browserObserver);
        return threatCategory;
    }

    private void addBlockPage(BrowserProvider browserObserver) {
        if (getBlockPageDirectory() != null) {
            // Deletes the block page from the browser's history.
            browserObserver.deletePage2(new PageVisit(getBlockPageDirectory(), "", 0));
        }
    }

    private String getBlockPageDirectory() {
        String externalFilesPath = StorageUtils.getExternalFilesPath("antiphishing");
        return externalFilesPath != null ? externalFilesPath + File.separator : null;
    }

    /**
     * Replaces, not extends, the previous ignore set.
     */
    private void ignoreUrls(List<PageVisit> historyEntries) {
        this.ignoredUrls.clear();
        for (PageVisit historyEntry : historyEntries) {
            this.ignoredUrls.add(historyEntry.getUrl());
        }
    }

    private void showBlockPage(PageVisit historyEntry, ThreatCategory threatCategory) {
        UrlParser parse = UrlParser.parse(historyEntry.getUrl());
        writeBlockPage(new StringBuilder(String.valueOf(parse.getScheme())).append("://").append(parse.getDomain()).toString(), threatCategory);
    }

    private ThreatCategory lookupUrl(String str) {
        ThreatCategory threatCategory = ThreatCategory.SAFE;
        if (this.antiphishingApi != null) {
            // Scan level 3 includes scam detection, 1 does not. Only results 2, 3 and 5 are
            // threats.
            switch (this.antiphishingApi.resolveURL2(str, getScanLevel())) {
                case 2:
                    return ThreatCategory.PHISHING;
                case 3:
                    return ThreatCategory.MALWARE;
                case 5:
                    return ThreatCategory.SCAM;
                default:
                    return ThreatCategory.SAFE;
            }
        }
        // Reached only when no API instance exists, i.e. before a license with both code and name
        // was seen.
        Logger.log(16, BrowserHistoryMonitor.class, new Object[]{"${225}"});
        return threatCategory;
    }

    private int getScanLevel() {
        return this.scamDetectionEnabled ? 3 : 1;
    }

    @Override
    public void run() {
    }

    private void registerObservers() {
        sendResult(1, getBrowsers());
    }

    private void unregisterObservers() {
        for (BrowserProvider browserObserver : getBrowsers()) {
            browserObserver.unregisterObservers();
        }
    }

    /**
     * Lazily loaded once; later calls return the same list until reloadBrowsers replaces it.
     */
    private List<BrowserProvider> getBrowsers() {
        if (this.browsers == null) {
            this.browsers = AntiphishingBrowserObservers.getSupportedBrowserObservers();
        }
        return this.browsers;
    }

    /**
     * Keeps observers still supported, unregisters dropped ones and announces only newly supported
     * ones. Relies on equals of observers for contains and removeAll.
     */
    private void reloadBrowsers() {
        if (this.browsers != null) {
            List supportedBrowserObservers = AntiphishingBrowserObservers.getSupportedBrowserObservers();
            List linkedList = new LinkedList();
            for (BrowserProvider browserObserver : this.browsers) {
                if (supportedBrowserObservers.contains(browserObserver)) {
                    linkedList.add(browserObserver);
                } else {
                    browserObserver.unregisterObservers();
                }
            }
            supportedBrowserObservers.removeAll(this.browsers);
            if (!supportedBrowserObservers.isEmpty()) {
                linkedList.addAll(supportedBrowserObservers);
                sendResult(1, supportedBrowserObservers);
            }
            this.browsers = linkedList;
            return;
        }
        // With no list loaded yet this just performs the lazy load, without announcing.
        this.browsers = getBrowsers();
    }

    private List<ConfigEntry2> buildBrowserList() {
        List linkedList = new LinkedList();
        for (FilterRule filterRule : PackageUtils.getViewIntentApps()) {
            boolean containsBrowserUrl = containsBrowserUrl(filterRule.getValue());
            // Type 0 marks apps with a browser observer, 1 the rest; only type 0 gets a page
            // count.
            linkedList.add(new ConfigEntry2(filterRule.getName(), filterRule.getValue(), containsBrowserUrl ? 0 : 1, containsBrowserUrl ? getExceptionFlags(filterRule.getValue()) : 0));
        }
        Collections.sort(linkedList, new BrowserComparator(this));
        return linkedList;
    }

    private boolean containsBrowserUrl(String str) {
        boolean z = false;
        for (BrowserProvider browserObserver : getBrowsers()) {
            // Scans the whole list even after a match.
            z = str.equals(browserObserver.getPackageName()) ? true : z;
        }
        return z;
    }

    /**
     * Increments the stored counter for the package and writes it back if found, or adds a new
     * counter if not.
     */
    private void toggleException(String str) {
        List<CounterEntry> listSetting = SettingsStore.getListSetting(AppSetting.antiphishingBrowsersPageCounts);
        CounterEntry counterEntry = null;
        for (CounterEntry candidate : listSetting) {
            if (candidate.getText().equals(str)) {
                candidate.increment();
                counterEntry = candidate;
                break;
            }
        }
        if (counterEntry != null) {
            SettingsStore.updateListItem(AppSetting.antiphishingBrowsersPageCounts, counterEntry);
        } else {
            SettingsStore.addListItem(AppSetting.antiphishingBrowsersPageCounts, new CounterEntry(str));
        }
    }

    private int getExceptionFlags(String str) {
        for (CounterEntry counterEntry : SettingsStore.getListSetting(AppSetting.antiphishingBrowsersPageCounts)) {
            if (counterEntry.getText().equals(str)) {
                return counterEntry.getCount();
            }
        }
        return 0;
    }

    /**
     * Support files are copied first; the page template is filled with the site domain and threat
     * texts and written as blocked.html. I/O errors are silently dropped.
     */
    private void writeBlockPage(String str, ThreatCategory threatCategory) {
        String blockPageDirectory = getBlockPageDirectory();
        if (blockPageDirectory != null) {
            ResourceHelper.copyRawResourceToFile(blockPageDirectory + "blocked.css", R.raw.antiphishing_style, false);
            ResourceHelper.copyRawResourceToFile(blockPageDirectory + "blocked.png", R.raw.antiphishing_image, false);
            ResourceHelper.copyRawResourceToFile(blockPageDirectory + "unblock.html", R.raw.antiphishing_unblock, false);
            ResourceHelper.copyRawResourceToFile(blockPageDirectory + "leave.html", R.raw.antiphishing_leave, false);
            InputStream openRawResource = ResourceHelper.openRawResource(R.raw.antiphishing_page);
            HashMap hashMap = new HashMap();
            hashMap.put("BLOCKED_HEADER", getBlockHeader(threatCategory));
            hashMap.put("APPLICATION_NAME", ResourceHelper.getString(R.string.full_product_name));
            hashMap.put("BLOCKED_DESCRIPTION", getBlockDescription(threatCategory));
            hashMap.put("FAQ_LABEL", ResourceHelper.getString(R.string.customer_care_open_eset_knowledge_base));
            hashMap.put("BUTTON_PROCEED", ResourceHelper.getString(R.string.antiphishing_proceed_anyway));
            hashMap.put("BUTTON_LEAVE", ResourceHelper.getString(R.string.antiphishing_leave));
            hashMap.put("SITE_DOMAIN", str);
            try {
                StringBuilder stringBuilder = new StringBuilder(2048);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource));
                // Replaces the first [[KEY]] placeholder of each template line with its value.
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    int indexOf = readLine.indexOf("[[");
                    if (indexOf != -1) {
                        int indexOf2 = readLine.indexOf("]]", indexOf);
                        if (indexOf2 != -1) {
                            stringBuilder.append(readLine.substring(0, indexOf));
                            // Unknown keys are replaced by nothing, removing the placeholder.
                            String str2 = (String) hashMap.get(readLine.substring(indexOf + 2, indexOf2));
                            if (str2 != null) {
                                stringBuilder.append(str2);
                            }
                            stringBuilder.append(readLine.substring(indexOf2 + 2, readLine.length()));
                        } else {
                            stringBuilder.append(readLine);
                        }
                    } else {
                        // Lines are joined without newlines.
                        stringBuilder.append(readLine);
                    }
                }
                File file = new File(blockPageDirectory + "blocked.html");
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
                bufferedWriter.write(stringBuilder.toString());
                bufferedWriter.close();
            } catch (Exception e) {
            }
        }
    }

    private String getBlockDescription(ThreatCategory threatCategory) {
        String description;
        // Anything other than MALWARE or SCAM gets the phishing text.
        switch (threatCategory) {
            case MALWARE:
                description = ResourceHelper.getString(R.string.antiphishing_malware_info);
                break;
            case SCAM:
                description = ResourceHelper.getString(R.string.antiphishing_scam_info);
                break;
            default:
                description = ResourceHelper.getString(R.string.antiphishing_phishing_info);
                break;
        }
        return description;
    }

    private String getBlockHeader(ThreatCategory threatCategory) {
        return threatCategory == ThreatCategory.SCAM ? ResourceHelper.getString(R.string.antiphishing_type_scam) : ResourceHelper.getString(R.string.antiphishing_the_website_is_blocked);
    }
}
