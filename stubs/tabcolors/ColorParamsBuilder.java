// Stand-in for the Custom Tabs library: the colours of a Custom Tab.
package tabcolors;

public final class ColorParamsBuilder {
    public Integer toolbarColor;
}
