// Stand-in for the Play Store's in-app update service: the options of an immediate update.
package update;

public final class UpdateOptions {
    public static UpdateOptions create() {
        return new UpdateOptions();
    }
}
