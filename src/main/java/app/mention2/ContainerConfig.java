/*
 * Holds the mutable size of the suggestions container. The controller keeps one instance, updates
 * maxHeight in place and hands that same instance to the host to apply.
 */
package app.mention2;


public final class ContainerConfig {
    public int bottomMargin;
    public int maxHeight;

    public ContainerConfig(int maxHeight, int bottomMargin) {
        this.maxHeight = maxHeight;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("MentionsContainerConfiguration(maxHeight=");
        builder.append(this.maxHeight);
        builder.append(", bottomMargin=");
        return builder.append(this.bottomMargin).append(')').toString();
    }
}
