// Stand-in for the VAST/MRAID helper library: the URL processors, applied in the order registered.
package com.appodeal.iab.vast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VastUrlProcessorRegistry {
    private static final List<VastUrlProcessor> processors = new CopyOnWriteArrayList<>();

    public static void register(VastUrlProcessor processor) {
        processors.add(processor);
    }

    public static String process(String url) {
        for (VastUrlProcessor processor : processors) {
            url = processor.process(url);
        }
        return url;
    }
}
