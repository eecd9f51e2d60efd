package unnamed;

/**
 * Base of the data beans CallEngine fills (UserProfile).
 */
public abstract class BaseBean {
}
