package unnamed;

/**
 * Mutable holder of seven string properties, each with a getter and a setter and no other logic.
 * Every property starts null until set, and nothing here checks or reads the values, so callers
 * decide what each one holds.
 */
public class ScanSettings {
    private String title;
    private String author;
    private String url;
    private String summary;
    private String category;
    private String source;
    private String tag;

    public String getTitle() { return this.title; }
    public void setTitle(String title) { this.title = title; }
    
    public String getAuthor() { return this.author; }
    public void setAuthor(String author) { this.author = author; }
    
    public String getUrl() { return this.url; }
    public void setUrl(String url) { this.url = url; }
    
    public String getSummary() { return this.summary; }
    public void setSummary(String summary) { this.summary = summary; }
    
    public String getCategory() { return this.category; }
    public void setCategory(String category) { this.category = category; }
    
    public void setSource(String source) { this.source = source; }
    public String getSource() { return this.source; }
    
    public void setTag(String tag) { this.tag = tag; }
    public String getTag() { return this.tag; }
}
