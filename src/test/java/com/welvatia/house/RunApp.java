package com.welvatia.house;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import server.BackendServer;

/**
 * The start: serves the backend stand-in on a free local port, points the app at it and runs the app
 * under Robolectric (AppSession), which prints the screen's texts and saves its picture.
 */
public class RunApp {
    public static void main(String[] args) {
        BackendServer server = BackendServer.start(0);
        System.setProperty("housing.baseUrl", server.baseUrl());
        // A location given with -D wins. Otherwise the same fixed location the tests use is
        // applied.
        System.setProperty("housing.location", System.getProperty("housing.location", "29.5630,106.5516,解放碑步行街,重庆市渝中区解放碑步行街"));
        System.out.println("backend stand-in at " + server.baseUrl());
        Result result = new JUnitCore().run(AppSession.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        // The exit code is 0 only when AppSession passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
