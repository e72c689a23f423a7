package app.config;

/** Sets up the app's locale- and theme-dependent resources. */
public interface ResourceConfig {
    void initResources();
}
