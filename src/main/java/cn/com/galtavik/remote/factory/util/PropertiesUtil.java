/*
 * Loads a properties resource through this class's getResourceAsStream, so a name without a
 * leading slash resolves in this package, and returns all keys or one value. Each call reads the
 * resource again; an IOException is logged and rethrown unchecked.
 */
package cn.com.galtavik.remote.factory.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertiesUtil {

	private static final Logger log = Logger.getLogger(PropertiesUtil.class);

    public static List<String> getKeysByfileName(String fileName){
    	List<String> keys =new ArrayList<String>();
    	Properties properties = new Properties();
        try (InputStream in = PropertiesUtil.class.getResourceAsStream(fileName)) { //获取配置文件的输入流
        	properties.load(in);   
        } catch (IOException e) {  
        	log.error("properties init error!!! the filepath is : "+fileName);
        	throw new UncheckedIOException(e);
        }
        // Keys come in the Properties hash order, not the file's order.
        Iterator it = properties.keySet().iterator();
        while(it.hasNext()){
            String key = (String) it.next();
            keys.add(key);
        }
        return keys;
    }
    public static String getValueByfileName(String fileName, String key){
    	Properties properties = new Properties();
    	try (InputStream in = PropertiesUtil.class.getResourceAsStream(fileName)) { //获取配置文件的输入流
    		properties.load(in);   
    	} catch (IOException e) {  
    		log.error("properties init error!!! the filepath is : "+fileName);
    		throw new UncheckedIOException(e);
    	}  
        // Returns null when the key is absent.
        return (String) properties.get(key);
    }
}
