package com.sap.uddi.interfaces;

import com.sap.uddi.element.common.ComplexParsableImpl;
import com.sap.uddi.element.common.ParsableImpl;
import com.sap.uddi.element.common.SimpleParsableImpl;
import com.sap.uddi.util.Logger;
import com.sap.uddi.util.StringUtil;
import com.sap.uddi.xml.SaxHandler;
import com.sap.uddi.xml.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;

import javax.xml.parsers.SAXParser;

/**
 * Class <code>ElementFactory</code> maps tag names to the
 * corresponding classes implementing them.
 * The present implementation assumes that wherever a class, representing a UDDI_API method
 * (ex. find_business), there is a corresponding <code>getImplementedTags()</code>
 * method.
 *
 */
public class ElementFactory
{
  private final static Logger trc = Logger.UDDI_LOG;
  private final static String SEP = System.getProperty("file.separator");

  /**
   * Maps tag name to implementing Class. It is filled by initialize and grows later in tagToElem
   * as unknown tags are resolved by class name.
   */
  private static Map tagMap = Collections.synchronizedMap(new HashMap());
  /**
   * Fully qualified names of every class found under com/sap/uddi/element. It is null until
   * initialize runs.
   */
  private static Set qNamesSet;

  /**
   * Class objects cached on first use through classForName.
   */
  static Class saveAccountClass;
  static Class setAccountActiveClass;
  static Class getAccountClass;
  static Class opInfoImplClass;
  static Class authTokenResponseClass;
  static Class complexParsableImplClass;
  static Class elementFactoryClass;
  static Class genericElementClass;

  public static void initialize()
      throws IOException
  {
    // Explicit bindings are added first. The GenericElement scan below overwrites any of them when
    // a class declares the same tag.
    tagMap.put("save_uddi_account", (saveAccountClass == null) ? (saveAccountClass = ElementFactory.classForName("com.sap.uddi.element.api.SaveAccount")) : saveAccountClass);
    tagMap.put("set_uddi_account_active", (setAccountActiveClass == null) ? (setAccountActiveClass = ElementFactory.classForName("com.sap.uddi.element.api.SetAccountActive")) : setAccountActiveClass);
    tagMap.put("get_uddi_account", (getAccountClass == null) ? (getAccountClass = ElementFactory.classForName("com.sap.uddi.element.api.GetAccount")) : getAccountClass);
    //NOT TO BE UNDERSTOOD AS A UDDI METHOD BUT WE NEED TO BIND IT TO A CLASS
    tagMap.put("operationalInfo", (opInfoImplClass == null) ? (opInfoImplClass = ElementFactory.classForName("com.sap.uddi.element.persistent.OpInfoImpl")) : opInfoImplClass);
    tagMap.put("authToken", (authTokenResponseClass == null) ? (authTokenResponseClass = ElementFactory.classForName("com.sap.uddi.element.response.AuthTokenResponse")) : authTokenResponseClass);
    
    //put special complex types
    tagMap.put("keyedReference", (complexParsableImplClass == null) ? (complexParsableImplClass = ElementFactory.classForName("com.sap.uddi.element.common.ComplexParsableImpl")) : complexParsableImplClass);
    // These three tags share the generic ComplexParsableImpl.
    tagMap.put("keyedReferenceGroup", (complexParsableImplClass == null) ? (complexParsableImplClass = ElementFactory.classForName("com.sap.uddi.element.common.ComplexParsableImpl")) : complexParsableImplClass);
    tagMap.put("businessServices", (complexParsableImplClass == null) ? (complexParsableImplClass = ElementFactory.classForName("com.sap.uddi.element.common.ComplexParsableImpl")) : complexParsableImplClass);
    // get_statusReport (admin API) reads these as complex elements, empty ones too
    for (String t : new String[] {"ping", "emailRecipients", "get_thisWeekHitCounters"}) tagMap.put(t, complexParsableImplClass);
    
    String PKG_PREFIX="com/sap/uddi/element/";
    // Used only to locate where the element classes are loaded from, either a jar or a directory.
    String SAMPLE_CLS="com/sap/uddi/element/main/TModel.class";

    qNamesSet = new HashSet();

    ClassLoader cl = ((elementFactoryClass == null) ? (elementFactoryClass = ElementFactory.classForName("com.sap.uddi.interfaces.ElementFactory")) : elementFactoryClass).getClassLoader();
    URL u = cl.getResource(SAMPLE_CLS);
    if ("jar".equals(u.getProtocol()))
    {
      // The jar URL file part looks like "file:/C:/x.jar!/com/..." or "file:/x.jar!/com/...". Index 6
      // skips "file:/" before a drive letter, index 5 keeps the leading "/" otherwise, and the end
      // keeps "jar", giving "C:/x.jar" or "/x.jar".
      String jarName=u.getFile().substring(u.getFile().charAt(7)==':'?6:5,u.getFile().indexOf("jar!")+3);
      JarFile jarf =  new JarFile(jarName);
      Enumeration e = jarf.entries();
      while (e.hasMoreElements())
      {
        String fullName=e.nextElement().toString();
        if (fullName.startsWith(PKG_PREFIX) && fullName.endsWith(".class"))
        {
          // Strips ".class" (6 characters) and turns the entry path into a class name.
          String shortName=fullName.substring(0,fullName.length()-6);
          qNamesSet.add(StringUtil.replace(shortName,'/','.'));
        }
      }
    }
    else if ("file".equals(u.getProtocol()))
    {
      // The path is made absolute with "/" separators so indexOf(SAMPLE_CLS) finds the classpath
      // root.
      String path = normalizePath(u.getFile());
      path=path.substring(0,path.indexOf(SAMPLE_CLS));
      List contents = getDeepContents(path+PKG_PREFIX);
      Iterator i = contents.iterator();
      while (i.hasNext())
      {
        String fullName = (String)i.next();
        // Removes the root prefix and the ".class" suffix, leaving a separator-delimited class
        // path.
        String shortName=fullName.substring(path.length(),fullName.length()-6);
        qNamesSet.add(StringUtil.replace(shortName,SEP,"."));
      }
    }
    else
    {
      throw new IOException("Unknown classLoader protocol for initializing ElementFactory:"+u.getProtocol());
    }


    // Only classes that directly declare GenericElement are asked for tags, because getInterfaces
    // omits inherited ones. Each needs a public no-arg constructor. A class that fails is logged
    // and skipped.
    Iterator i = qNamesSet.iterator();
    while (i.hasNext())
    {
      String qName =  (String)i.next();
      try
      {
        Class cls = Class.forName(qName);
        Class[] ifs = cls.getInterfaces();
        for (int j=0; j<ifs.length;j++)
        {
          if (ifs[j].equals(genericElementClass == null ? (genericElementClass = ElementFactory.classForName("com.sap.uddi.element.GenericElement")) : genericElementClass))
          {
            Method m = cls.getMethod("getImplementedTags",null);
            Object dummy = cls.newInstance();
            Object res = m.invoke(dummy,null);
            String[] tags = (String[]) res;
            for (int k=0; k<tags.length; k++)
            {
              // When two classes claim a tag, the later one in set order wins.
              tagMap.put(tags[k],cls);
            }
          }
        }
      }
      catch (Exception e)
      {
        Logger.PROBLEM_LOG.error("ElementFactory: failed to inspect GenericElement classes on :"+qName,e);
      }
    }

    trc.info("ElementFactory succesfully initialized with "+qNamesSet.size()+" types");
  }

  /**
   * Returns an instance of a subclass of the ParsableImpl baseclass
   * bound to the tag; unknown tags yield a SimpleParsableImpl.
   */
  public static Parsable tagToElem(String tag)
  {
    return tagToElem(tag,null);
  }

  public static Parsable tagToElem(String tag, String nsURI)
  {
    // Explicit or cached bindings are used first, then a class-name match, and finally a simple
    // element.
    Class cls = (Class)tagMap.get(tag);
    if (cls != null) //base tagMap
    {
      //return objects and not classes
      try
      {
        // Every class bound in tagMap must extend ParsableImpl and have an accessible no-arg
        // constructor.
        ParsableImpl result = (ParsableImpl)cls.newInstance();
        result.setTag(tag);
        if (nsURI!=null)
          result.setNameSpaceURI(nsURI);
        return result;
      }
      catch (IllegalAccessException e)
      {
        trc.caught(500,"ElementFactory: failed to instantiate "+cls,e);
        return null;
      }
      catch (InstantiationException e)
      {
        trc.caught(500,"ElementFactory: failed to instantiate "+cls,e);
        return null;
      }

    }
    else//check each class of the set
    {
      // Matches the unqualified class name against the tag, ignoring case and underscores. For
      // example, "find_business" matches a class FindBusiness. The first match in HashSet order
      // wins.
      boolean match = false;
      Iterator i = qNamesSet.iterator();
      while (!match && i.hasNext())
      {
        String qName = (String)i.next();
        String clsName = getUnqualifiedClassName(qName);
        if (clsName.equalsIgnoreCase(removeUnderScores(tag)))
        {
          try 
          {
            // The binding is cached, so the recursive call below takes the tagMap branch.
            tagMap.put(tag,Class.forName(qName));
            match=true;
          }
          catch (ClassNotFoundException cnfe)
          {
            Logger.PROBLEM_LOG.error("ElementFactory: failed to forName() "+qName,cnfe);
            return null;
          }
        }
      }
      if (match)
        return tagToElem(tag,nsURI);
    }
    
    //dealing with simpleTypes!
    SimpleParsableImpl simpleImpl =  new SimpleParsableImpl(tag,nsURI);
    return simpleImpl;
  }

  public static ComplexParsable tagToComplexElem(String tag)
  {
      return tagToComplexElem(tag,null);
  }

  public static ComplexParsable tagToComplexElem(String tag, String nsURI)
  {
      Parsable p =  tagToElem(tag,nsURI);
      // A non-complex result, normally a simple element, is replaced by an empty complex one with
      // the same tag.
      if (p instanceof ComplexParsable)
          return (ComplexParsable)p;

      //should only be the case for simpleTypes, which should not be matched to an element!
      return new ComplexParsableImpl(tag,nsURI);
  }

  /**
   * utility function converting a raw XML String to an array of Parsable objects
   * uses UTF-8 encoding as default
   * @param rawXml rawXML to be converted
   * @return Array of Parsable objects created from the rawXML String
   */
  public static Parsable[] parse(String rawXml)
  {
      return  parse(rawXml, "UTF-8");
  }

  /**
   * utility function converting a raw XML String to an array of Parsable objects
   * @param rawXml rawXML to be converted
   * @param encoding Character encoding of the rawXml, e.g. "UTF-8"
   * @return Array of Parsable objects created from the rawXML String
   */
  public static Parsable[] parse(String rawXml, String encoding)
  {
    // Null input yields null, as does any parse failure below.
    if (rawXml==null)
      return null;

    SAXParser saxp = XmlUtils.getValidatingSAXParser();
    SaxHandler saxh = new SaxHandler();
    //wrap the raw XML in a Body Element
    rawXml = "<?xml version=\"1.0\" encoding=\"" + encoding + "\" ?>\n" +
    "<Body xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
    rawXml + "\n</Body>";

    try
    {
        ByteArrayInputStream bis = new ByteArrayInputStream(rawXml.getBytes(encoding));
        saxp.parse(bis, saxh);
        ComplexParsable body = (ComplexParsable)saxh.getTree();
        return body==null?null:((ComplexParsable)body).getAllChildren();
    }
    catch (Exception e)
    {
              Logger.PROBLEM_LOG.caught(500,"Failed to parse Blob:"+rawXml,e);
    }
    return null;
  }

  /**
   * Recursively collects absolute paths of all .class files below dirName.
   */
  private static List getDeepContents(String dirName)
  {
    List result = new ArrayList();
    File dir = new File(dirName);
    File[] fs=dir.listFiles();
    for (int i=0;i<fs.length;i++)
    {
      if ( fs[i].isDirectory() && 
           !fs[i].getName().equals(".") && 
           !fs[i].getName().equals(".."))
      {
        result.addAll(getDeepContents(fs[i].getAbsolutePath()));
      }
      else
      {
        if (fs[i].getName().endsWith(".class"))
        {
          result.add(fs[i].getAbsolutePath());
        }
      }
    }
    return result;
  }

  private static String normalizePath(String path)
  {
    File f = new File(path);
    path = f.getAbsolutePath();
    // Replacement happens only when the path has no "/" at all, that is when it uses the platform
    // separator.
    if (path.indexOf("/")==-1)
      path=StringUtil.replace(path,SEP,"/");
    return path;
  }

  private static String getUnqualifiedClassName(String qName)
  {
    // A name without a dot is returned whole.
    return qName.substring(qName.lastIndexOf(".")+1,qName.length());
  }

  private static String removeUnderScores(String s)
  {
    int i;
    // Removes every underscore, so "save_uddi_account" becomes "saveuddiaccount".
    while ((i=s.indexOf("_"))!=-1)
    {
      s=s.substring(0,i)+s.substring(i+1,s.length());
    }
    return s;
  }

  public static void main(String p[])
  {
    try
    {
      initialize();
      Parsable p2 = tagToElem("get_changeRecords","urn:uddi-org:repl_v2");

      System.out.println(p2);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Turns ClassNotFoundException into an Error, so a missing class listed in initialize fails hard
   * instead of being bound to null.
   */
  static Class classForName(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }

}
