/*
 * Checks that Brand keeps the first FirmwareFile added under a name and ignores a later one with
 * the same name, lists Alpha.ssl2 before beta.ssl2 although beta was added first, and writes
 * itself through Jackson as a name plus a files array whose entries carry the brand's name.
 */
package app.firmware;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrandTest {

    @Test
    public void brandKeepsFirstFileOfANameAndWritesItsFilesAsJson() throws Exception {
        Brand brand = new Brand("Acme");
        brand.addFile(new FirmwareFile("beta.ssl2", "2020-01-01", "a@b.c", "http://x/beta", 10, brand));
        brand.addFile(new FirmwareFile("Alpha.ssl2", "2020-01-02", "a@b.c", "http://x/alpha", 20, brand));
        // Same name as the first file: the size-2 list and the first link checked below show this
        // one is dropped.
        brand.addFile(new FirmwareFile("beta.ssl2", "2021-01-01", "a@b.c", "http://x/beta2", 30, brand));

        assertEquals("[Alpha.ssl2, beta.ssl2]", brand.getFileNames().toString());
        assertEquals("http://x/beta", brand.getFile("beta.ssl2").getDownloadLink());

        ObjectMapper mapper = new ObjectMapper();
        // Written to a string and read back, so the checks see the JSON as serialised.
        JsonNode json = mapper.readTree(mapper.writeValueAsString(brand.toJson(mapper)));
        assertEquals("Acme", json.get("name").asText());
        assertEquals(2, json.get("files").size());
        assertEquals("Acme", json.get("files").get(0).get("brand").asText());
    }
}
