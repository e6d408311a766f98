// Stand-in for the app's ad-configuration server (not reachable here): serves the reply in
// respuesta.json at /parametros, with {servidor} replaced by the address it was asked at, and the
// cross-promotion image cross.png at /cross.png.
// Run it on this machine with: java stubs/servidor/ServidorAnuncios.java [port, 8765 by default]
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Listens on localhost only, reads both files again on every request so edits show at once, and
 * answers every request with status 200.
 */
public class ServidorAnuncios {
    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        arranca(puerto, Paths.get("stubs", "servidor"));
        System.out.println("ServidorAnuncios on port " + puerto);
    }

    public static HttpServer arranca(int puerto, Path carpeta) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
        servidor.createContext("/parametros", peticion -> {
            String servidorUrl = "http://" + peticion.getRequestHeaders().getFirst("Host");
            String respuesta = new String(Files.readAllBytes(carpeta.resolve("respuesta.json")), StandardCharsets.UTF_8);
            responde(peticion, "application/json", respuesta.replace("{servidor}", servidorUrl).getBytes(StandardCharsets.UTF_8));
        });
        servidor.createContext("/cross.png", peticion ->
                responde(peticion, "image/png", Files.readAllBytes(carpeta.resolve("cross.png"))));
        servidor.start();
        return servidor;
    }

    private static void responde(HttpExchange peticion, String tipo, byte[] cuerpo) throws IOException {
        peticion.getResponseHeaders().set("Content-Type", tipo);
        peticion.sendResponseHeaders(200, cuerpo.length);
        try (OutputStream salida = peticion.getResponseBody()) {
            salida.write(cuerpo);
        }
    }
}
