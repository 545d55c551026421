/*
 * OperationFactory.createUpdate builds it with the library model as owner, and as a state-changing
 * operation it receives the model's key, which every model change below uses. A folio list that
 * fails to load, parse or read ends doWork with an exception that Operation stores as its
 * throwable.
 */
package com.obmelio.library.operation;

import com.obmelio.ViewerException;
import com.obmelio.ViewerExceptionCode;
import com.obmelio.configuration.SettingsService;
import com.obmelio.library.model.LibraryModel;
import com.obmelio.model.Folio;
import com.obmelio.model.FolioFactory;
import com.obmelio.utils.HttpUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Brings the library in line with the server's folio list (SettingsService.getServerUrl() +
 * "/folios", {@code <folios><folio id version bindingDirection/>...</folios>}): adds new folios,
 * updates changed ones, removes withdrawn ones that are not installed, records the list's
 * Last-Modified date and persists the library.
 */
public class LibraryUpdate extends Operation<Void>
{
    @Inject
    HttpUtils _httpUtils;

    @Inject
    SettingsService _settingsService;

    @Inject
    FolioFactory _folioFactory;

    private final LibraryModel _libraryModel;

    LibraryUpdate(LibraryModel libraryModel)
    {
        super(libraryModel, true);
        _libraryModel = libraryModel;
    }

    @Override
    protected void doWork() throws Exception
    {
        HttpUtils.Response response = _httpUtils.request(_settingsService.getServerUrl() + "/folios", null);
        // Any status other than 200 fails the update, 304 included.
        if (response.status != 200)
        {
            throw new ViewerException(ViewerExceptionCode.SERVICE_UNAVAILABLE, "Folio list failed with HTTP " + response.status) {};
        }
        // getElementsByTagName finds folio elements at any depth below the root.
        NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(response.body.getBytes("UTF-8"))).getDocumentElement().getElementsByTagName("folio");
        Map<String, Folio> folios = _libraryModel.getFolios();
        Map<String, Folio> withdrawn;
        // The model changes its map under this lock; the copy starts as every known folio, and
        // each listed id is removed from it below.
        synchronized (_libraryModel)
        {
            withdrawn = new HashMap<String, Folio>(folios);
        }
        // Cancellation is checked once, before any folio changes; a cancel after this point does
        // not stop the update.
        if (isCancelled())
        {
            return;
        }
        List<Folio> added = new ArrayList<Folio>();
        for (int i = 0; i < entries.getLength(); i++)
        {
            Element entry = (Element) entries.item(i);
            String id = entry.getAttribute("id");
            // With A and B known and B and C listed, B is updated, C is created and added, and A
            // stays withdrawn.
            Folio folio = withdrawn.remove(id);
            if (folio == null)
            {
                folio = _folioFactory.createFolio(id);
                added.add(folio);
            }
            // A missing or non-numeric version throws NumberFormatException, ending the update
            // before any folio is added or removed.
            folio.setVersion(Integer.parseInt(entry.getAttribute("version")));
            // Any bindingDirection but "right", including a missing one, sets right binding to
            // false.
            folio.setRightBinding("right".equals(entry.getAttribute("bindingDirection")));
        }
        List<Folio> removed = new ArrayList<Folio>();
        for (Folio folio : withdrawn.values())
        {
            // An installed folio stays readable after it left the list.
            if (!folio.isInstalled())
            {
                removed.add(folio);
            }
        }
        _libraryModel.addFolios(_modificationKey, added);
        _libraryModel.removeFolios(_modificationKey, removed);
        // Removed folios lose their stored data only after the model has dropped them.
        for (Folio folio : removed)
        {
            folio.unpersist();
        }
        _libraryModel.setServerLastModifiedDate(_modificationKey, response.lastModified);
        _libraryModel.persist();
    }
}
