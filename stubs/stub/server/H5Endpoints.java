package stub.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the stand-in for the app's server: the H5 bundle, a zip of the web pages the app's web
 * screens load from it once unpacked (folder souce), made from the pages in PAGES: its version
 * (the zip's address and MD5) and the zip itself, a plain download outside the app's protocol.
 */
public class H5Endpoints implements Endpoints {

    /** The pages of the bundle, relative to the project (the working folder of runs and tests). */
    static final File PAGES = new File("stubs/stub/server/h5");

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("GET", "v1/h5Version/getNewVersion", this::version);
        server.download("h5/h5.zip", uri -> bundle());
    }

    private Reply version(Request request) throws Exception {
        JsonObject version = new JsonObject();
        version.addProperty("fileUrl", "https://" + server.address() + "/h5/h5.zip");
        version.addProperty("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bundle()))));
        return Reply.ok(version);
    }

    /** The pages zipped, with their file times, so the same pages make the same bytes. */
    private byte[] bundle() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            File[] pages = PAGES.listFiles(File::isFile);
            Arrays.sort(pages);
            for (File page : pages) {
                ZipEntry entry = new ZipEntry(page.getName());
                entry.setTime(page.lastModified());
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(page.toPath()));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
