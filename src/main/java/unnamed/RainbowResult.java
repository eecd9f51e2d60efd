package unnamed;

/**
 * The popular messages one update fetched (CallEngine.fetchRainbowMessages): 70 texts group by
 * group for a full update, 10 for a single group.
 */
public final class RainbowResult {
    public String[] names;
}
