package unnamed;

public interface ResultSource {
    Archive getResult();
}
